package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.util.LocalizableString;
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

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A PersistenceInterface for LocalizableString objects.
 * <p>
 * Gets written as a "LocalizablePersistableString" element with an optional
 * defaultLocale attribute and zero or more LocalizedText objects
 * related as "Labels".
 * 
 */
public class LocalizablePersistableString extends LocalizableString implements PersistenceInterface, ComponentLogFactoryInterface, MultiLocaleProperties
{

    /**
     * Creates a persistable string holding the given text.
     * 
     * @param text The text to put into the string
     * @param locale The locale for this new pair
     */
    public LocalizablePersistableString( String text, Locale locale )
    {
        super( text, locale );
    }

    /**
     * Creates a persistable string for the given LocalizableString
     */
    public LocalizablePersistableString( LocalizableString lStr )
    {
        // The default locale is copied only after all the texts have been set.
        Locale[] locales = lStr.getLocales().toArray(new Locale[0]);
        for ( Locale locale : locales )
        {
            setText( lStr.getText( locale ), locale );
        }
        setDefaultLocale( lStr.getDefaultLocale() );
    }

    /**
     * Constructs an empty localizable persistable string.
     */
    public LocalizablePersistableString() 
    {
        // do nothing
    }

    public String getDefinitionElementName()
    {
        return "LocalizablePersistableString";
    }

    public void consumeAttributes( AttributesProvider attrs )
    {
        String locString = attrs.consumeAttr( "defaultLocale" );
        // If the attribute is absent the default locale is left as it is.
        if( null != locString )
        {
            getLogger().debug("consumeAttr, defaultLocale is: ", locString);
            setDefaultLocale( XmlUtil.xmlToLocale(locString) );
        }
    }

    public void consumeRelatedObjects( RelatedObjectListsHolder roHolder )
        throws SAXException
    {
        // Each "Labels" object must be a LocalizedText; any other type fails the cast below.
        List list = roHolder.consumeObjects( "Labels" );
        if (! list.isEmpty() )
        {
            Iterator iter = list.iterator();
            getLogger().debug("consumeRelObjects()");
            while( iter.hasNext() )
            {
                LocalizedText text = (LocalizedText) iter.next();
                setText(text.getText(), text.getLocale());
                getLogger().debug("consumeRelObjects, text is:", text.getText());
            }
        }
    }

    public void consumeElementText(String textMaybe)
    {
        // Nothing to do
    }

    protected void writeDefinition( Element partialDefinition, PromptsWritingContext context )
        throws BackingStoreException
    {
        // The attribute is written only for a non-null default locale, which matches
        // consumeAttributes leaving the locale unchanged when the attribute is missing.
        if( null != getDefaultLocale() )
        {
            String localeValue = XmlUtil.localeToXml( getDefaultLocale() );
            partialDefinition.setAttribute("defaultLocale", localeValue);
        }
        
        List list = PersistHelper.getAllText( this, getLoggerFactory() );
        // No "Labels" relationship is written for a string with no texts.
        if( !list.isEmpty() )
        {
            getLogger().debug("Writing persistable strings of size:",Integer.toString(list.size()));
            PersistHelper.writeRelatedObjects( list, partialDefinition, context, "Labels" );
        }

    }
    
    /* Do nothing. No sub-objects to replace */
    public void replace( Object referencedObject, Object replacementObject)
    {
    	return;
    }

    public Element write( Node parentNode, IntegratedWritingContext context )
        throws BackingStoreException
    {
        PromptsWritingContext tightContext = (PromptsWritingContext)context;
        // A second write of the same object becomes a reference to it, and this returns null, so
        // callers must allow a null element.
        if ( tightContext.hasBeenWritten( this ) )
        {
            PersistHelper.writeReferenceUnder( parentNode, tightContext, this );
            return null;
        }
        Element thisElement = writeDefinitionUnder( parentNode, tightContext );
        Map writingContextOptionsMap = tightContext.getOptionsMap();
        // Only the presence of the key matters; its value is never read. The pruning runs after
        // the whole definition exists, so every reference inside it has been noted.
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
		throws BackingStoreException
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
		throws BackingStoreException
	{
		Element thisElement = PersistHelper.newSubelement(parentNode, getDefinitionElementName() );
		// Marking comes before writeDefinition, so anything reached during writing that points
		// back here finds it written and gets a reference instead of a second definition.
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
    public final void write( Node parentNode ) throws BackingStoreException
    {
        // A fresh context is made for each call, so nothing counts as written yet and numbering
        // starts again at "p1". The factory passed may still be null.
        write( parentNode, PersistenceFactory.newWritingContext( this, factory ) );
    }



    private LoggerFactoryInterface factory = null;
    private CommonLoggerInterface logger = null;

    /**
     * Returns the logger.
     */
    protected CommonLoggerInterface getLogger()
    {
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

    //## MultiLocaleProperties Methods

    public void beginLocalization() throws UnexpectedLocalizationException {} 

    public void endLocalization() throws UnexpectedLocalizationException {}

    public PropertyList getLocalizableProperties(Locale locale) 
    throws UnexpectedLocalizationException
    {
        PropertyList propertyList = new PropertyList();
        propertyList.setLoggerFactory( getLoggerFactory() );
        // The text may be null for a locale with no entry; the "value" property is added
        // regardless.
        String text = getText( locale );
        if( null != text )
            getLogger().debug("getLocalizableProperties for:",text);
        
        propertyList.addProperty( "value", text );        

        return propertyList;
    }

    public void setLocalizableProperties(Locale locale, PropertyMap propertyMap) 
    throws UnexpectedLocalizationException
    {
        if( null != propertyMap )
        {
            // The map's factory is taken over only when none is set, and it only affects logging
            // if no logger has been cached yet.
            if( null == this.getLoggerFactory() )
                this.setLoggerFactory( propertyMap.getLoggerFactory() );
                
            // A map without "value" leaves the text for that locale unchanged; a null map changes
            // nothing.
            if( propertyMap.containsProperty( "value" ) )
            {
                String text = propertyMap.getProperty( "value" );
                setText( text, locale );
                if( null != text )
                    getLogger().debug("setLocalizableProperties for:",text);
            }
        }
    }
    
    public PropertyList getLocalizableProperties()
    throws UnexpectedLocalizationException
    {
       // Uses the default locale, which may be null.
       return getLocalizableProperties( getDefaultLocale() );
    }

    public void setLocalizableProperties(PropertyMap propertyMap)
    throws UnexpectedLocalizationException
    {
        setLocalizableProperties( getDefaultLocale(), propertyMap );
    }
}
