package com.ralnoro.util.xmlpersist;

import java.util.List;
import java.util.Map;

/**
 * The state of one write: which objects were written, the persistence IDs given to them and which
 * IDs are referenced.
 */
public interface PromptsWritingContext extends IntegratedWritingContext {

    /**
     * Checked before writing a definition; a second write of the same object becomes a reference.
     */
    boolean hasBeenWritten(PersistenceInterface object);

    void markObjAsWritten(PersistenceInterface object);

    /**
     * IDs noted here keep their "obj" attribute when the unreferenced ones are removed.
     */
    void noteReferenceToPersistenceID(String persistenceID);

    boolean wasPersistenceIDReferenced(String persistenceID);

    String getPersistenceID(PersistenceInterface object);

    /** @return the element name of a reference to an object written as <code>elementName</code> */
    String getWriteUseElementName(String elementName);

    List<MetadataDescriptor> getMetadataDescriptors();

    Map getOptionsMap();

    void setOptionsMap(Map map);
}
