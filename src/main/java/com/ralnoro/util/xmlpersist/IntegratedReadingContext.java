package com.ralnoro.util.xmlpersist;

/** A reading context that code integrating the persistence can supply. */
public interface IntegratedReadingContext {

    /** @return the object the integrating code knows by this id, or null */
    Object getObject(String id);
}
