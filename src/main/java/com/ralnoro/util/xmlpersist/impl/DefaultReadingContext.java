package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.IntegratedReadingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.xml.sax.SAXException;

/**
 * Provides the XMLPersist read mechanism with read-time assistance during operations such as
 * object instantiation and persistence ID lookup.
 *<br/>
 * Unknown elements, unknown attributes and missing resources noted by callers are collected here.
 * Subclasses can use addUnknownElement to tell this class about an unknown item it should note.
 *<br/>
 * By default, since no options can be assumed, returns null from getOptionsMap until a map is set.
 *<br/>
 */
class DefaultReadingContext implements PromptsReadingContext, ComponentLogFactoryInterface, Serializable
{
    private static final long serialVersionUID = 1L;
    /** Options used in parsing. */
    private Map<String, Object> optionsMap = null;

    /** storage area for missing resources */
    private Map<Object, Object> missingResources = null;
    /** storage area for unknownAttributes */
    private Map<Object, List<Object>> unknownAttributes = null;
    /** storage area for unknownElements */
    private List<Object> unknownElements = null;
    
    /** 
     * Reading context of the integrating code; getObject( String ) delegates to it.
     */
    private IntegratedReadingContext foreignContext;
    
    /**
     * Stored so that we can just pass it along to any object created.
     */
    private transient LoggerFactoryInterface factory;
    
    /**
     * This map is a storage area for the regular items that have been read, keyed by persistence ID.
     * It is not exposed as a Map.  It is used in several methods to register those items and
     * to lookup those items.
     */
    private HashMap<String, PersistenceInterface> _regularItemsRefdByPersistenceID =
    	new HashMap<String, PersistenceInterface>();
    
    /**
     * This map is a storage area for the forward references in a model that have not yet been
     * encountered as regular objects and are instead to be kept segregated.
     */
    private HashMap<String, PersistenceInterface> _unresolvedForwardReferencesWithinModel = 
    	new HashMap<String, PersistenceInterface>(40);
    
    /** Root string for resource bundle keys. */
    private static final String RB_KEY = "DefaultReadingContext.";
    
    /**
     * The model for the file we are currently reading.
     */
    private PersistenceInterface model;
    
    /** The "Common" logger */
    private transient CommonLoggerInterface logger = null;
    /** This is the object factory we use */
    private static transient PromptObjectFactory objectFactory = null;

    DefaultReadingContext()
    {
        this( null );
    }
    
    DefaultReadingContext( LoggerFactoryInterface loggerFactory )
    {
        try
        {
            // The factory field is static, so every construction replaces the one shared by all
            // instances and by isElementRecognized.
            objectFactory = PromptObjectFactory.getInstance();
            setLoggerFactory( loggerFactory );
        }
        catch( ExceptionInInitializerError eiie )
        {
        	// getLogger works here because setLoggerFactory has not yet run, so the logger is
        	// built with a null factory.
        	getLogger().error("Error occurred while initializing the PromptObjectFactory singleton.", eiie);
            throw eiie;
        }
    }
    
    DefaultReadingContext( LoggerFactoryInterface loggerFactory, PersistenceInterface modelBeingRead )
    {
    	this( loggerFactory );
    	this.model = modelBeingRead;
    }
    
    /**
     * {@inheritDoc}
     */
    public final void setLoggerFactory( LoggerFactoryInterface factory )
    {
    	this.factory = factory;
    }

    protected final CommonLoggerInterface getLogger()
    {
        if( null == logger )
        {
            logger = LoggerRepository.getLogger( this.getClass().getName(), factory );
        }
        return logger;
    }
    
    // ~~~~~~~~~ Code to implement PromptsReadingContext
    //~~~~~~~~~~~~~~~~~~~~~~~~~
    ////
    // This set of methods all revolve around keeping an internal list of the regular objects that have been read
    // in, and one additional area containing the "unresolved forward references".
    
    /**
     * Returns the object referred to by a use of a persistenceID.  If no object with that ID has been seen yet,
     * a new object of the given type is created and kept as an unresolved forward reference.
     *
     * @param type A String of what type of object this is.
     *
     * @throws org.xml.sax.SAXException On failure to instantiate the object.
     *
     * @return The object for the persistenceID.
     */
    public final PersistenceInterface getObjectForUsedObjectElement( String type, 
            String persistenceID ) throws SAXException
    {
        // A regular object wins over a forward reference with the same ID, so an ID seen both ways
        // always resolves to the regular one.
        PersistenceInterface out = _regularItemsRefdByPersistenceID.get( persistenceID );
        if( out == null )
        {
            // See if it is already waiting as a forward reference.
            out = _unresolvedForwardReferencesWithinModel.get( persistenceID );
            
            // Only a brand new ID creates an object; repeated uses of the same unseen ID return
            // the same forward reference.
            if( out == null )
            {
                // It's definitely brand new.
                out = newForwardReferenceObject(type, persistenceID );
            }
        }
        if( null != out )
        {
            getLogger().debug("getObjectForUsedObjectElement()", out.toString());
        }
        else
        {
            getLogger().debug("getObjectForUsedObjectElement()","object is null" );
        }
        return out;
    }

    
    /**
     * This should only be called when we have encountered a regular object in the process of reading an xml file.
     *<br/>
     * A regular object is an object encountered during a read, as opposed to a forward reference created for
     * an object that will arrive later in the file.
     *<br/>
     *
     * @param type A String of what type of object this is.
     *
     * @return the new object
     *
     * @throws org.xml.sax.SAXException On failure to instantiate the object.
     */
    private PersistenceInterface getNewRegularObject( String type, String persistenceID  ) 
    throws SAXException
    {
        PersistenceInterface out = newObject( type );
        // Objects read without an ID, or not created, are not registered and cannot be found later
        // by reference.
        if( persistenceID != null && out != null )
        {
            _regularItemsRefdByPersistenceID.put( persistenceID, out );
        }
        return out;
    }
    
    
    private PersistenceInterface newForwardReferenceObject( String type, String persistenceID )
    throws SAXException
    {
        PersistenceInterface out = newObject( type );
        // A null persistence ID is stored under the null key, which HashMap accepts.
        _unresolvedForwardReferencesWithinModel.put( persistenceID, out );
        return out;
    }


    private PersistenceInterface newObject( String type )
    throws SAXException
    {
        Object o = null;
        // create the instance
        try
        {
            o = objectFactory.newObject( type );
            getLogger().debug("Making object of: ", type);
        }
        catch( ClassNotFoundException cnfe )
        {
            throw new SAXException( cnfe );
        }
        catch( InstantiationException ie )
        {
            throw new SAXException( ie );
        }
        catch( IllegalAccessException iae )
        {
            throw new SAXException( iae );
        }
        
        // pass in the logger factory
        ( (ComponentLogFactoryInterface)o ).setLoggerFactory( factory );
        return (PersistenceInterface)o;
    }

    private PersistenceInterface findAndUseForwardReferenceAsRegularObject( String persistenceID )
    {
        // Removing the entry before registering it keeps an object in at most one of the two maps.
        PersistenceInterface out = _unresolvedForwardReferencesWithinModel.remove( persistenceID );
        if( out != null )
        {
            // The forward reference has now been encountered as a regular object.
            _regularItemsRefdByPersistenceID.put( persistenceID, out );
        }
        return out;
    }

    /**
     * This is used solely to allow the model currently being read to have its persistenceID
     * registered in the same way the other objects' IDs are.  
     */
    public final void notePersistenceIDOfModelBeingRead( PersistenceInterface model, String persistenceID )
    {
    	if( persistenceID != null )
    	{            
    		// The model replaces any earlier object registered under the same ID.
    		_regularItemsRefdByPersistenceID.put( persistenceID, model );
    	}
    }
    
    /**
     *{@inheritDoc}
     */
     public final PersistenceInterface getObjectForNewObjectElement( String persistenceID, String elementName )
        throws SAXException
    {
        PersistenceInterface obj = null;
        if( persistenceID != null )
        {
            // An element that appears after a forward reference to its ID reuses that object, so
            // earlier references and the element share one instance.
            obj = findAndUseForwardReferenceAsRegularObject( persistenceID );
        }
        if( obj == null )
        {
            // The element name doubles as the type passed to the object factory.
            obj = getNewRegularObject( elementName, persistenceID );
        }
        if( null != obj && getLogger().isDebugEnabled() )
        {
        	getLogger().debug("getObjectForNewObjectElement() was passed:", persistenceID);
        	getLogger().debug("Found obj for that ID,", obj.toString());
        }
        return obj;
    }

    public static final boolean isElementRecognized( String string )
    {
        // Throws NullPointerException if no instance has been constructed yet, since the factory
        // is only set in the constructor.
        return objectFactory.isElementRecognized( string );
    }

    // ~~~~~~~~~ Code to implement ReadingContext
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~
    ////
    // {@inheritDoc}
    public PersistenceInterface getObjectFromMetadata( String persistenceID, String sbipURL )
    throws BackingStoreException
    {
        // This implementation has no metadata access and returns a null object.
        getLogger().info( RB.getStringResource(RB_KEY+"returnNull.log") );
        return null;
    }

    public Object getObject( String id, Class type )
    {
        // Only regular objects are searched; unresolved forward references are never returned
        // here.
        Object out = _regularItemsRefdByPersistenceID.get( id );
        if( null != out )
        {
        	getLogger().debug("getObject() returns:", out.toString());
            if( null != type )
            {
                // Returns null if a type was specified, but the object was not an instance of that type.
                if( !type.isInstance( out ) )
                {
                    out = null;
                    getLogger().debug( "Returning null because object was not an instance of the type." );
                }
            }
        }
        else
        {
        	getLogger().info( "getObject() could not find an object for this reference: {0}", id );
        }
        return out;
    }

    public Object getObject( String id )
    {
        // Returns null when no integrating context is set; this overload never consults this
        // object's own maps.
        if( null != getReadingContext() )
        {
            return getReadingContext().getObject( id );
        }
        return null;
    }

    /**
     * The logger factory passed along to created objects.
     */
    protected final LoggerFactoryInterface getFactory( )
    {
        return factory;
    }

    public void setOptionsMap( Map<String, Object> optionsMap )
    {
        this.optionsMap = optionsMap;
    }

    public Map<String, Object> getOptionsMap()
    {
        return optionsMap;
    }

    /**
     * {@inheritDoc}
     */
    public final IntegratedReadingContext getReadingContext()
    {
        return foreignContext;
    }
    
    /**
     * {@inheritDoc}
     */
    public final void setReadingContext( IntegratedReadingContext readContext )
    {
        foreignContext = readContext;
    }
    
    public PersistenceInterface getModel()
    {
    	return model;
    }
    
    public LoggerFactoryInterface getLoggerFactory()
    {
    	return factory;
    }
    
    /**
     * Returns the given SBIP URL unchanged.
     *
     * @param inputSpec the SBIP URL.
     *
     * @return the same value.
     */
    public String modifySbipURL( String inputSpec )
    {
        return inputSpec;
    }
    
    public Map<Object, Object> getMissingResources()
    {
        if( null == missingResources )
        {
        	missingResources = new HashMap<Object, Object>();
        }
        return missingResources;
    }

    /**
     * {@inheritDoc}
     */
    public void addMissingResource( Object key, Object value )
    {
        if( null == missingResources )
        {
        	missingResources = new HashMap<Object, Object>();
        }
        missingResources.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    public void addUnknownAttribute( Object name, Object value )
    {
        if( null == unknownAttributes )
        {
        	unknownAttributes = new HashMap<Object, List<Object>>();
        } 
        List<Object> mapList = null;
        // Each attribute name keeps a list of every value seen, in arrival order, so duplicates
        // are kept.
        if(unknownAttributes.containsKey(name))
        {
            mapList = unknownAttributes.get(name);
        }
        else
        {
            mapList = new ArrayList<Object>();
        }
        mapList.add( value );
        unknownAttributes.put( name, mapList );
    }

    /**
     * {@inheritDoc}
     */
    public Map<Object, List<Object>> getUnknownAttributes()
    {
        if( null == unknownAttributes )
        {
        	unknownAttributes = new HashMap<Object, List<Object>>();
        }
        return unknownAttributes;
    }
    
    /**
     * {@inheritDoc}
     */
    public void addUnknownElement( Object elementName)
    {
        if( null == unknownElements )
        {
        	unknownElements = new ArrayList<Object>();
        } 
        unknownElements.add( elementName );
    }

    /**
     * {@inheritDoc}
     */
    public List<Object> getUnknownElements()
    {
        if( null == unknownElements )
        {
        	unknownElements = new ArrayList<Object>();
        }
        return unknownElements;
    }

    /**
     * {@inheritDoc}
     */
    public Object getServer() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void setServer(Object someServer) {
        // Nothing to do;
    }

    /**{@inheritDoc}
     */
    public void destroy()
    {
        //Nothing to do.
    }
}
