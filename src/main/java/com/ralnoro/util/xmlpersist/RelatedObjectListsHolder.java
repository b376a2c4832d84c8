package com.ralnoro.util.xmlpersist;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/** The related object lists read for one object, consumed by name. */
public interface RelatedObjectListsHolder {

    void reinitializeForAdditionOfRelatedItemLists(PersistenceInterface object, RelatedObjectList[] rolsToStartWith)
        throws SAXException;

    void add(RelatedObjectList rol) throws SAXException;

    /**
     * True while a relationship that was read has not been consumed.
     */
    boolean hasRelatedObjectsToBeConsumed();

    PersistenceInterface getObject();

    int getRelationshipsCount();

    RelatedObjectList[] trustedGetROLsStorage();

    /** @return the objects of the relationship (an empty list when there is none) */
    ArrayList consumeObjects(String relationshipName);

    /**
     * Like consumeObjects, but only objects of allowedType; callers may then cast each, as
     * LanguageSet does.
     */
    ArrayList consumeObjects(String relationshipName, Class allowedType);

    PersistenceInterface consumeObject(String relationshipName) throws SAXException;
}
