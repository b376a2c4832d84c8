/*
 * Collects the objects related to one owner under a single relationship name during an XML read,
 * and returns them as the backing list, a copy, or a list built by ListFactory. getObject treats
 * the relationship as single-valued: no objects gives null, one gives that object, and more than
 * one raises a SAXException. reinitializeForAdditionOfRelatedObjects reuses an instance for a new
 * name by clearing its contents. Logging uses a logger built lazily from the factory set at
 * construction.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.RelatedObjectList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * This class, when instantiated, contains objects related to an object via a particular name.
 */
final class DefaultRelatedObjectList implements RelatedObjectList, ComponentLogFactoryInterface
{
    private String _relationshipName;
    /**
     * Holds the added objects in insertion order; add accepts null, so getObject can return null
     * even when the size is 1.
     */
    private ArrayList _relatedObjects;
    
    public DefaultRelatedObjectList( String relationshipName, LoggerFactoryInterface factory)
    {
        _relatedObjects = new ArrayList();
        _relationshipName = relationshipName;
        setLoggerFactory( factory );
    }

    /**
     * Intended for recycling the instance.
     *{@inheritDoc}
     */
    public void reinitializeForAdditionOfRelatedObjects( String relationshipName )
    {
        _relationshipName = relationshipName;
        // Clearing rather than replacing the list also empties any list already returned by
        // trustedGetObjects.
        _relatedObjects.clear();
    }

    /**
     *{@inheritDoc}
     */
    public String getRelationshipName()
    {
        getLogger().debug("RelationshipName is",_relationshipName);
        return _relationshipName;
    }

    /**
     *{@inheritDoc}
     */
    public void add( PersistenceInterface obj )
    {
        _relatedObjects.add( obj );
    }

    /**
     *{@inheritDoc}
     */
    public PersistenceInterface getObject() throws SAXException
    {
        PersistenceInterface out = null;
        int size = _relatedObjects.size();
        // For example, zero added objects return null, one returns that object, and two throw.
        if( size == 1 )
        {
            out = (PersistenceInterface)_relatedObjects.get( 0 );
            if( null != out )
            {
                getLogger().debug("getObject returns", out.toString());
            }
        }
        else
        {
            if( size > 1 )
            {
                String msg = "More than one related object was found. Name is: " + _relationshipName;
                throw new SAXException( msg );
            }
        }
        return out;
    }

    /**
     *{@inheritDoc}
     *@see #getObjects
     */
    public List trustedGetObjects()
    {
        // The backing list itself, so later add or clear calls show through it, and edits by
        // callers change this instance.
        return _relatedObjects;
    }

    /**
     *{@inheritDoc}
     */
    public ArrayList getObjects()
    {
        // A fresh copy, so changing the result leaves this instance's contents untouched.
        return new ArrayList( _relatedObjects );
    }
    
    /**
     *{@inheritDoc}
     */
    public List getObjectsReturningDefensibleList()
    {
        return ListFactory.newList( _relatedObjects );
    }

    private LoggerFactoryInterface factory;
    /**
     * {@inheritDoc}
     */
    public void setLoggerFactory( LoggerFactoryInterface factory )
    {
    	this.factory = factory;
    }

    private CommonLoggerInterface logger = null;
    private CommonLoggerInterface getLogger()
    {
        if( null == logger )
        {
            // Built on first use from the factory set at that time; a later setLoggerFactory call
            // does not replace a logger already built.
            logger = LoggerRepository.getLogger( this.getClass().getName(), factory );
        }
        return logger;
    }
    /**
     * {@inheritDoc}
     */
    public LoggerFactoryInterface getLoggerFactory()
    {
    	return factory;
    }
}
