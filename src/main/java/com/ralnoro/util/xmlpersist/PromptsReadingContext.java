package com.ralnoro.util.xmlpersist;

import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.xml.sax.SAXException;

/**
 * The state of one read: the objects made so far by persistence ID, forward references, and the
 * unknown elements and attributes met.
 */
public interface PromptsReadingContext extends IntegratedReadingContext {

    PersistenceInterface getObjectForUsedObjectElement(String type, String persistenceID) throws SAXException;

    PersistenceInterface getObjectForNewObjectElement(String persistenceID, String elementName) throws SAXException;

    void notePersistenceIDOfModelBeingRead(PersistenceInterface model, String persistenceID);

    PersistenceInterface getObjectFromMetadata(String persistenceID, String sbipURL) throws BackingStoreException;

    Object getObject(String id, Class type);

    void setOptionsMap(Map<String, Object> optionsMap);

    Map<String, Object> getOptionsMap();

    IntegratedReadingContext getReadingContext();

    void setReadingContext(IntegratedReadingContext readContext);

    /** @return the object being read into, or null */
    PersistenceInterface getModel();

    Map<Object, Object> getMissingResources();

    void addMissingResource(Object key, Object value);

    void addUnknownAttribute(Object name, Object value);

    Map<Object, List<Object>> getUnknownAttributes();

    void addUnknownElement(Object elementName);

    List<Object> getUnknownElements();
}
