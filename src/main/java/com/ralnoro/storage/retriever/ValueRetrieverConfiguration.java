package com.ralnoro.storage.retriever;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

/** The persistable configuration of a value retriever. */
public abstract class ValueRetrieverConfiguration extends AbstractPersistence implements PublicClonable {

    private static final long serialVersionUID = 1L;

    /** @return true when the values are fetched when asked for, false when they are held here */
    public abstract boolean isDynamic();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is public so the configuration can be copied through PublicClonable. The copy is
        // whatever the superclass makes.
        return super.clone();
    }
}
