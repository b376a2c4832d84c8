package com.ralnoro.util.xmlpersist;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/** The objects read under one relationship element. */
public interface RelatedObjectList {

    /**
     * Readies the list for reuse under another relationship name.
     */
    void reinitializeForAdditionOfRelatedObjects(String relationshipName);

    String getRelationshipName();

    void add(PersistenceInterface obj);

    /** @return the single object, null when empty; more than one is an error */
    PersistenceInterface getObject() throws SAXException;

    /** @return a copy of the list */
    ArrayList getObjects();

    /**
     * The list without copying it, unlike getObjects.
     */
    List getObjectsReturningDefensibleList();
}
