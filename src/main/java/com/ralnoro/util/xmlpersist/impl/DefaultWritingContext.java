package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is an implementation of the PromptsWritingContext interface.<p>
 * 
 * This is <i>sort of</i> immutable. Allocate a new one for each model you want to persist.
 * 
 * @see PersistenceFactory
 * 
 */
public class DefaultWritingContext extends BaseIntegratedWritingContext implements PromptsWritingContext, ComponentLogFactoryInterface
{
    /**
     * Constructs a WritingContext for writing the definition
     * of the specified model.
     */
    DefaultWritingContext(PersistenceInterface modelBeingWritten, LoggerFactoryInterface f, IntegratedWritingContext aOuterContext)
    {
        // The outer context is handed to the base class before anything else here runs.
        super( aOuterContext );
        setLoggerFactory( f );
        // Nothing here checks the model for null; it is only stored and returned by getModel().
        _modelBeingWritten = modelBeingWritten;
        allocateStorage();
    }
    
    private void allocateStorage()
    {
        // Only a starting capacity, not a limit; the referenced-ID map starts at 50 / 5 = 10.
        int objCountHint = 50;
        _objsWritten = new EqualsEqualsList( objCountHint );
        _persistenceIDAssignments = new IdentityHashMap( objCountHint );
        _persistenceIDsReferenced = new HashMap( objCountHint / 5);
    }
    
    /**
     * Returns the object being written
     */
    public PersistenceInterface getModel()
    {
        return _modelBeingWritten;
    }
    
    private PersistenceInterface _modelBeingWritten;
    private EqualsEqualsList _objsWritten;
    /**
     * Keyed by object identity, so two distinct objects that are equal still get separate
     * persistenceIDs.
     */
    private IdentityHashMap _persistenceIDAssignments;
    /**
     * Used as a set: each referenced ID is stored as both key and value.
     */
    private HashMap _persistenceIDsReferenced;
    /**
     * Requests stay in this list after processing; nothing here ever removes them.
     */
    private ArrayList _writeOnlyWhenUsed = new ArrayList(); // List of LazyWriteRequests
    
    /**
     * Returns true if the given object has been written, false otherwise
     */
    public boolean hasBeenWritten( PersistenceInterface object )
    {
        return _objsWritten.contains( object );
    }
    
    /**
     * Marks that the given object has been written
     */
    public void markObjAsWritten( PersistenceInterface object )
    {
        // An object may be marked only once; a second mark throws, and the message names only the
        // object's class.
        if ( _objsWritten.contains( object ) )
        {
            String errMsg = "WritingContext wrote this twice: " + object.getClass().getName();
            throw new RuntimeException( errMsg );
        }
        _objsWritten.add( object );
    }
    
    /**
     * Notes that one or more of the generated persistenceIDs has been referenced by another 
     * persisted object, and therefore the definition of the corresponding object has to be
     * persisted. When writing out some objects, we need to determine which of them is referenced
     * by other persisted objects, and hence MUST also be persisted, and whether any of them are
     * "local" to the persisted object, in which case they do not need to be persisted (and in fact 
     * should not be persisted). 
     */
    public void noteReferenceToPersistenceID( String persistenceID )
    {
        // Recording the same ID again has no further effect.
        _persistenceIDsReferenced.put( persistenceID, persistenceID );
    }
    
    /**
     * @see #noteReferenceToPersistenceID
     */
    public boolean wasPersistenceIDReferenced( String persistenceID )
    {
        return _persistenceIDsReferenced.containsKey( persistenceID );
    }
    
    
    /**
     * Returns the persistenceID to use for the given object.
     */
    public String getPersistenceID( PersistenceInterface object )
    {
        // The ID is assigned the first time it is asked for, so the first object asked about gets
        // "p1", the next "p2".
        String persistenceID = (String)_persistenceIDAssignments.get( object );
        if ( persistenceID == null )
        {
            persistenceID = generateNewPersistenceID();
            _persistenceIDAssignments.put( object, persistenceID );
        }
        return persistenceID;
    }
    
    /**
     * Returns the persistenceID to use for the given object which
     * is considered to be external to the context of this model.
     * If a persistenceID has already been assigned to this object
     * it will be re-used.
     */
    public String getPersistenceIDOfExternalObject( PersistenceInterface object )
    {
    	// This shares the assignment map with getPersistenceID, so an object that already holds a
    	// "p" ID keeps it here, and an object first given an "x" ID keeps that one later.
    	String persistenceID = (String)_persistenceIDAssignments.get( object );
        if ( persistenceID == null )
        {
            persistenceID = generateNewPersistenceIDforExternalObjects();
            _persistenceIDAssignments.put( object, persistenceID );
        }
        return persistenceID;
    }
    
    private final static char OBJ_PREFIX_CHAR = 'p';
	static final char EXTERNAL_OBJ_PREFIX_CHAR = 'x';
    /**
     * Internal and external objects are numbered separately, both starting at 1, so "p1" and "x1"
     * can both exist; the prefix keeps them distinct.
     */
    private int _nextGeneratedPersistenceNumber = 1;
    private int _nextGeneratedPersistenceNumberForExternalObjects = 1;
    
    private String generateNewPersistenceID()
    {
        return OBJ_PREFIX_CHAR + Integer.toString( _nextGeneratedPersistenceNumber++ );
    }
    
    private String generateNewPersistenceIDforExternalObjects()
    {
    	return EXTERNAL_OBJ_PREFIX_CHAR + Integer.toString( _nextGeneratedPersistenceNumberForExternalObjects++ );
    }
    
    /**
     * Keyed by String identity, so an equal name held in a different String instance misses and
     * adds a second entry; the value produced is the same either way.
     */
    private IdentityHashMap elementNameToUseElementName = new IdentityHashMap(300);
    
    /**
     * Given the element name to write a definition,
     * obtain the corresponding element to use when referencing it.
     */
    public String getWriteUseElementName( String elementName )
    {
        String out = (String)elementNameToUseElementName.get( elementName );
        if ( out == null )
        {
            // For example, "Label" becomes "LabelUse".
            out = elementName + "Use";
            elementNameToUseElementName.put( elementName, out );
        }
        return out;
    }
    
    /**
     * Queues a request to write out the definition of certain objects only if they are
     * used by other objects within the same parent element.
     * 
     * @param objs The objects to be written
     * @param underElement The element under which to write the given objects
     * @param newSubelementName The name of the subelement under which the objects should be written
     */
    void queueToWriteRelatedItemsOnlyIfUsedWithinModel( List objs, Element underElement, String newSubelementName )
    {
        // The list itself is stored, not copied, so changes made to it before processing are seen.
        _writeOnlyWhenUsed.add( new LazyWriteRequest( objs, underElement, newSubelementName) );
    }
    
    /**
     * Processes all the LazyWriteRequests that were previously queued using 
     * queueToWriteRelatedItemsOnlyIfUsedWithinModel()
     */
    void processQueuedLazyWriteRequests() throws BackingStoreException
    {
        // The size is read once, so requests queued while these are being written are not handled
        // in this pass.
        int size = _writeOnlyWhenUsed.size();
        for ( int i=0; i<size; i++ )
        {
            LazyWriteRequest request = (LazyWriteRequest)_writeOnlyWhenUsed.get( i );
            processOneRequest( request );
        }
    }
    
    private void processOneRequest( LazyWriteRequest request ) throws BackingStoreException
    {
        List objs = request.getObjects();
        Element underElement = request.getUnderElement();
        String newSubelementName = request.getNewSubelementName();
        
        Element newSubelement = null;
 
        int size = objs.size();
        for ( int i=0; i<size; i++ )
        {
            PersistenceInterface base = (PersistenceInterface)objs.get( i );
            // Objects that never got an ID cannot have been referenced, and are skipped.
            String persistenceID = (String)_persistenceIDAssignments.get( base );
            if ( persistenceID != null && _persistenceIDsReferenced.containsKey( persistenceID ) )
            {
                // The subelement is created on the first referenced object only, so a request with
                // no referenced objects leaves no empty element behind.
                if ( newSubelement == null )
                {
                    newSubelement = newSubelement( underElement, newSubelementName );
                    getLogger().debug( newSubelementName, persistenceID );
                }
                
                // The already-assigned ID is reused so the definition matches the references
                // written earlier.
                base.writeDefinitionUnder( newSubelement, this, persistenceID );
            }
        }
    }

	// A deferred request to write objects under an element, only if they are referenced
    static class LazyWriteRequest
    {   
        List _objs;
        Element _underElement;
        String _newSubelementName;
        
        LazyWriteRequest( List objs, Element underElement, String newSubelementName )
        {
            _objs = objs;
            _underElement = underElement;
            _newSubelementName = newSubelementName;
        }
        
        List getObjects()
        {
            return _objs;
        }
        
        Element getUnderElement()
        {
            return _underElement;
        }
        
        String getNewSubelementName()
        {
            return _newSubelementName;
        }
    }
    
    /**
     * Writes a subelementName subelement under the given element and returns
     * that subelement.
     */
    Element newSubelement( Node parentNode, String subelementName )
    {
        getLogger().debug("newSubelement() for", subelementName);
        Document doc = null;
        // A DOM Document has no owner document, so the Document itself has to be used when it is
        // the parent.
        if (parentNode instanceof Document )
            doc = (Document) parentNode;
        else
            doc = parentNode.getOwnerDocument();
        Element subelement = doc.createElement( subelementName );
        parentNode.appendChild( subelement );
        return subelement;
    }
    
    /**
     * all logs for this class will be sent here
     */
    private LoggerFactoryInterface factory;

    /**
     * the common logger interface
     */
    private CommonLoggerInterface logger = null;

    /**
     * the metadata descriptor
     */
    private List<MetadataDescriptor> metadataList = ListFactory.newList( 3 );
    
    /**
     * the options map
     */
    private Map optionsMap = null;
    
    /**
     * Sets loggerFactory for this instance.
     * @param f the logger factory to be used for logging
     *          all messages from this class.
     */
    public final void setLoggerFactory( LoggerFactoryInterface f )
    {
        factory = f;        
    }
    
    /**
     * Returns the logger for this instance.
     * @return the logger used for logging
     *         all messages from this class.
     */    
    protected final CommonLoggerInterface getLogger()
    {
        // The logger is built once and cached; changing the factory afterwards does not change it.
        if( null == logger )
            logger = LoggerRepository.getLogger(this.getClass().getName(), factory);
        return logger;
    }
    
    /**
     * Adds a metadata descriptor.
     * @param newMetaDescr metadata descriptor to add
     */
    public void addMetadataDescriptor(MetadataDescriptor newMetaDescr)
    {
        metadataList.add( newMetaDescr );
    }
    
    /**
     * Removes a metadata descriptor.
     * @param oldMetaDescr metadata descriptor to remove
     */
    public void removeMetadataDescriptor(MetadataDescriptor oldMetaDescr)
    {
        metadataList.remove( oldMetaDescr );
    }
    
    /**
     * Returns a list of metadata descriptors
     * @return a new List of metadata descriptors
     */    
    public List<MetadataDescriptor> getMetadataDescriptors()
    {
        return ListFactory.newList( metadataList );
    }

    /**
     * Returns this.factory.
     */
    public LoggerFactoryInterface getLoggerFactory()
    {
        return factory;
    }
    
	public void setOptionsMap(Map map) {
		optionsMap = map;
	}

	/**
	 * Null unless set; callers check for null before reading options.
	 */
	public Map getOptionsMap() {
		return optionsMap;
	}

}
