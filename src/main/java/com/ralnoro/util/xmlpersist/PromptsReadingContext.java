package com.ralnoro.util.xmlpersist;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The state of one read: the objects made so far by persistence ID, forward references, and the
 * unknown elements and attributes met.
 */
public interface PromptsReadingContext extends IntegratedReadingContext {

    /**
     * Gives the object a reference element names by persistence ID; the class note allows the
     * reference to come first.
     */
    PersistenceInterface getObjectForUsedObjectElement(String type, String persistenceID) throws SAXException;

    PersistenceInterface getObjectForNewObjectElement(String persistenceID, String elementName) throws SAXException;

    void setOptionsMap(Map<String, Object> optionsMap);

    Map<String, Object> getOptionsMap();

    IntegratedReadingContext getReadingContext();

    /** @return the object being read into, or null */
    PersistenceInterface getModel();

    /**
     * Records an attribute no object consumed, with its value.
     */
    void addUnknownAttribute(Object name, Object value);

    void addUnknownElement(Object elementName);

    List<Object> getUnknownElements();
}
