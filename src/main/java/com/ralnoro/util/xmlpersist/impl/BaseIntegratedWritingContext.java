/*
 * A writing context that keeps no references of its own. Reference lookups go to an optional outer
 * context, metadata descriptors are null, URLs pass through unchanged, and a server object is only
 * stored and handed back.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.IntegratedWritingContext;

import java.util.List;

/**
 * Writing context that delegates reference lookups to an optional outer context.
 * Subclass this if you wish to provide an overarching IntegratedWritingContext instance.
 */
public class BaseIntegratedWritingContext
    implements IntegratedWritingContext {
    
    /**
     * Null when built with the no-argument constructor.
     */
    private IntegratedWritingContext _outerContext;
	private Object server=null;

    public BaseIntegratedWritingContext() {
    }
    
    public BaseIntegratedWritingContext(IntegratedWritingContext outerContext) {
        this._outerContext = outerContext;
    }

    @Override
    public String getReference(Object obj) {
        String out = null;
        // With no outer context there is nothing to resolve, so every lookup yields null.
        if (null != _outerContext) {
            out = _outerContext.getReference(obj);
        }
        return out;
    }

    @Override
    public IntegratedWritingContext getOuterContext() {
        return _outerContext;
    }

    @Override
    public List getMetadataDescriptors() {
        return null;
    }

    @Override
    public String modifySbipURL(String input) {
        return input;
    }

	@Override
	public Object getServer() {
		return server;
	}

	@Override
	public void setServer(Object server) {
		this.server = server;
	}
}
