package com.ralnoro.util.xmlpersist;

import java.util.List;

/** A writing context that code integrating the persistence can supply (and wrap). */
public interface IntegratedWritingContext {

    /** @return a reference the integrating code has for the object, or null */
    String getReference(Object obj);

    /**
     * The context this one wraps, when it wraps another.
     */
    IntegratedWritingContext getOuterContext();

    List getMetadataDescriptors();

    String modifySbipURL(String input);

    Object getServer();

    void setServer(Object server);
}
