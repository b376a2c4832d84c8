package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A PersistenceInterface for SupportedSpecialValues objects.
 * <p>
 * Gets written as a "PersistableSupportedSpecialValues" element with
 * an attribute for each boolean value.
 * 
 */
public class PersistableSupportedSpecialValues extends SupportedSpecialValues implements PersistenceInterface, ComponentLogFactoryInterface{


    /**
     * Creates a persistable set of supported special values.
     */
    public PersistableSupportedSpecialValues( )
    {
        super( );
    }

    public String getDefinitionElementName()
    {
        return "PersistableSupportedSpecialValues";
    }

    public void consumeAttributes( AttributesProvider attrs )
    {
        // Each missing attribute reads as false. The attribute names here must stay identical to
        // those in writeDefinition; the two "missing" names differ from the property names.
        setAllSupported(attrs.consumeBooleanAttr( "allSupported", false ));
        setNoneSupported(attrs.consumeBooleanAttr( "noneSupported", false ));
        setOtherSupported(attrs.consumeBooleanAttr( "otherSupported", false ));
        setMissingValuesSupported(attrs.consumeBooleanAttr( "missingSupported", false ));
        setMissingValuesHiddenIfSupported(attrs.consumeBooleanAttr( "missingHiddenIfSupported", false ));
    }

    /**
     * Nothing is read here, because writeDefinition writes no related objects.
     */
    public void consumeRelatedObjects( RelatedObjectListsHolder roHolder )
        throws SAXException
    {
    }

    public void consumeElementText(String textMaybe)
    {
        // Nothing to do
    }

    protected void writeDefinition( Element partialDefinition, PromptsWritingContext context )
    {
        // The final false is the same default used by consumeAttributes; keep the two in step so a
        // value read back equals the value written.
        XmlUtil.setBooleanAttr( partialDefinition, "allSupported", isAllSupported(), false );
        XmlUtil.setBooleanAttr( partialDefinition, "noneSupported", isNoneSupported(), false );
        XmlUtil.setBooleanAttr( partialDefinition, "otherSupported", isOtherSupported(), false );
        XmlUtil.setBooleanAttr( partialDefinition, "missingSupported", isMissingValuesSupported(), false );
        XmlUtil.setBooleanAttr( partialDefinition, "missingHiddenIfSupported", isMissingValuesHiddenIfSupported(), false );
    }
    
    /* Do nothing. No sub-objects to replace */
    public void replace( Object referencedObject, Object replacementObject)
    {
        return;
    }

    public Element write( Node parentNode, IntegratedWritingContext context )
    {
        PromptsWritingContext tightContext = (PromptsWritingContext)context;
        // If the object was already written, a reference is written instead and null is returned.
        if ( tightContext.hasBeenWritten( this ) )
        {
            PersistHelper.writeReferenceUnder( parentNode, tightContext, this );
            return null;
        }
        Element thisElement = writeDefinitionUnder( parentNode, tightContext );
        Map writingContextOptionsMap = tightContext.getOptionsMap();
        // Only the presence of this key counts, and the pruning runs after the full definition is
        // written.
        if ( writingContextOptionsMap != null && writingContextOptionsMap.containsKey( "removeUnreferencedPersistenceIDs" ) )
        {
            PersistHelper.removeUnreferencedPersistenceIDs( thisElement, tightContext );
        }
        return thisElement;
    }
        
    /** 
     * Writes the definition of this under the given node, using the
     * persistenceID that the context assigns to this object.
     * 
     * @param parentNode The parent node to write under. 
     * @return the newly written definition element
     */
    final Element writeDefinitionUnder( Node parentNode, PromptsWritingContext context )
    {
        String persistenceID = context.getPersistenceID( this );
        Element out = writeDefinitionUnder( parentNode, context, persistenceID );
        return out;
    }

    /**
     * Writes the definition of this under the given node, marks this as
     * written and sets the given persistenceID, if any, as the "obj" attribute.
     */
    final public Element writeDefinitionUnder( Node parentNode, 
        PromptsWritingContext context, String persistenceID )
    {
        Element thisElement = PersistHelper.newSubelement(parentNode, getDefinitionElementName() );
        // Marking before writeDefinition means a second write of this object in the same context
        // becomes a reference rather than another definition.
        context.markObjAsWritten( this );
        // With a null ID the element gets no "obj" attribute.
        if ( persistenceID != null )
            thisElement.setAttribute( "obj", persistenceID );
        writeDefinition( thisElement, context );
        return thisElement;
    }
        
    /**
     * The given node should be the parent of an element that can grow into
     * this model.
     */
    public final void write( Node parentNode )
    {
        // Each call uses a new context, so numbering restarts and nothing counts as written yet.
        write( parentNode, PersistenceFactory.newWritingContext( this, factory ) );
    }



    private LoggerFactoryInterface factory = null;
    private CommonLoggerInterface logger = null;

    /**
     * Returns the logger.
     */
    protected CommonLoggerInterface getLogger()
    {
        // The logger is created once with whatever factory is set at that point; later factory
        // changes do not reach it.
        if( null == logger )
            logger = LoggerRepository.getLogger(this.getClass().getName(), factory);
            
        return logger;
    }

    /**
     * Returns logger factory for this instance.
     * @return the logger factory used for logging all messages from this class.
     */
    public final LoggerFactoryInterface getLoggerFactory()
    {
        return factory;
    }

    /**
     * Sets loggerFactory for this instance.
     * Use this method immediately after constructing this instance,
     * for more careful logging from its creation.
     * @param newLoggerFactory the logger factory to be used for logging
     *                         all messages from this class.
     */
    public final void setLoggerFactory(LoggerFactoryInterface newLoggerFactory)
    {
        factory = newLoggerFactory;
    }

    /**
     * Calls PersistHelper.writeRelatedObjects(objsToWrite, parentNode, context, relationshipName );
     */
    protected final static void writeRelatedObjects( List objsToWrite, Node parentNode, PromptsWritingContext context, String relationshipName )
        throws BackingStoreException
    {
        PersistHelper.writeRelatedObjects( objsToWrite, parentNode, context, relationshipName );
    }

}
