/*
 * Builds an in-memory graph of prompt objects from a SAX stream in which object elements and
 * relationship elements alternate by depth. The outermost element is an object, its children are
 * relationships, and their children are objects or references whose names end in "Use", and so on
 * downward. One flag, flipped on every start and end tag, tells which kind the current element is.
 * Opening an object pushes a holder and opening a relationship pushes a list that collects the
 * objects inside it; closing a relationship hands its list to the enclosing holder, and closing an
 * object feeds that object its text and related lists. When the outermost object closes it becomes
 * the result of getObject, and spent holders and lists are cached for reuse.
 */
package com.ralnoro.prompts.util;

import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;
import com.ralnoro.util.xmlpersist.impl.PromptObjectFactory;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements the SAX2 ContentHandler interface for XML Prompt definitions.
 *
 */
public class PromptContentHandler extends DefaultHandler
{
    //----------------------------------------------
    //    Variables:
    //----------------------------------------------

    private PromptsReadingContext readingContext;

    private CommonLoggerInterface logger ;
    /**
     * True until the first startElement has run. Errors on that element are rethrown rather than
     * logged, and the first object is not added to any relationship list because none encloses it.
     */
    private boolean firstElement = true;
    /**
     * Flipped on every start and end tag. At a start tag, false means an object or "Use" element
     * and true means a relationship; at an end tag, true means an object element is closing.
     * Decisions rest on depth parity, so nesting that breaks the object/relationship pattern
     * shifts every later decision.
     */
    private boolean _processingObjectOrObjectUseElement = false;

    /**
     * Reloaded with each object element's attributes in startElement; objects consume the names
     * they know from it, and whatever remains is reported as unknown.
     */
    private AttributesProvider _attributesProvider;

    /**
     * Set only when the outermost object's end tag is processed, and null until then.
     */
    private PersistenceInterface masterObject = null;
    /**
     * Names of the currently open elements, innermost on top; a size of 1 means the top-level
     * element is being handled.
     */
    private UnsynchronizedStack _elementLocationStack = new UnsynchronizedStack();
    private UnsynchronizedStack _relatedItemHoldersStack = new UnsynchronizedStack();   // populated with RelatedObjectListsHolders (an object element)
    private UnsynchronizedStack _relatedItemListsStack = new UnsynchronizedStack();     // populated with RelatedObjectLists (a relation element)
    private LoggerFactoryInterface factory;

    /**
     * Text collected since the most recent start tag. It is cleared at each startElement and by
     * getCharacters, so an object only receives text gathered after the last start tag in the
     * document.
     */
    private StringBuffer charsBuf = new StringBuffer();

    //----------------------------------------------
    //    Constants:
    //----------------------------------------------
    private static final String RB_KEY = "PromptContentHandler.";

    /** Oldest prompt usage version understood by this class */
    public static final UsageVersion oldestVersion = new UsageVersion(1,0);
    /** Most recent prompt usage version understood by this class */
    public static final UsageVersion currentVersion = new UsageVersion(2,2);

    //----------------------------------------------
    //    Construction:
    //----------------------------------------------

    PromptContentHandler(LoggerFactoryInterface logFactory, PromptsReadingContext readingContext)
    {
        this.readingContext = readingContext;
        factory = logFactory ;
        logger = LoggerRepository.getLogger(getClass().getName(), logFactory);
        // Created once and reinitialized per element instead of being rebuilt.
        _attributesProvider = PersistenceFactory.newAttributesProvider(readingContext, 1, null, logFactory);
     }

    /**
     * Returns a new PromptContentHandler or null if the first element is not interesting.
     */
    public static PromptContentHandler newHandlerForElement(String elementName, LoggerFactoryInterface factory, PromptsReadingContext readingContext)
    {
        ValidateArg.notNull(elementName, "elementName");

        PromptContentHandler handler = null ;
        // An unrecognized first element yields null rather than an exception.
        if (PromptObjectFactory.getInstance().isElementRecognized(elementName))
            handler = newHandler(factory, readingContext);

        return handler ;
    }

    /**
     * The constructor is package-private, so callers outside the package obtain handlers here; a
     * null reading context is rejected before construction.
     */
    public static PromptContentHandler newHandler(LoggerFactoryInterface factory, PromptsReadingContext readingContext)
    {
        ValidateArg.notNull(readingContext, "readingContext");

        return new PromptContentHandler(factory, readingContext);
    }

    //----------------------------------------------
    //    SAX handler methods:
    //----------------------------------------------
    public PersistenceInterface getObject()
    {
        // Null until the outermost object element has been fully ended.
        return masterObject ;
    }

    /**
     * This method is called every time an element's start tag is encountered.
     */
    public void startElement(String namespaceURI, String localName, String elementName, Attributes atts)
    throws SAXException
    {
        logger.debug( "<<startElement>>", elementName );

        // Text that precedes a child's start tag is discarded here, so it never reaches any
        // object.
        charsBuf.setLength( 0 );

        _elementLocationStack.push(elementName);

        if (_processingObjectOrObjectUseElement)
            handleNewRelationshipElement(elementName);
        else
            {
                //  read version and throw exception if version is not understood:
                String versionString = atts.getValue("version");
                // A missing version attribute skips the check; any element at object depth may
                // carry one, not only the root.
                if (versionString != null)
                    {
                        try
                        {
                            UsageVersion version = UsageVersion.parseVersion(versionString);

                            // treat UsageVersion 9.2 as 1.0
                            if ( version.getMajorVersion() == 9 && version.getMinorVersion() == 2 ) {
                                // A parsed 9.2 is replaced by the oldest version before the range
                                // check, so it is accepted as 1.0.
                                version = oldestVersion;
                            }
                            // Versions that isReadCompatible rejects against the 1.0 to 2.2 range
                            // abort the parse.
                            if (!version.isReadCompatible(oldestVersion, currentVersion))
                                {
                                	String msg = MessageFormat.format(RB.getStringResource(RB_KEY, "IncompatibleVersion.fmt"), new Object[]{version, currentVersion, elementName});
                                    throw new SAXException( msg );
                                }
                        }
                        catch (ParseException e)
                        {
                            logger.error("startElement(), error parsing version: " + versionString);
                            // An unparseable version is fatal, with the ParseException as the
                            // cause.
                            throw new SAXException(e);
                        }
                    }

                // Must run before either handler below, because both consume this element's
                // attributes.
                _attributesProvider.reinitializeForConsumptionOfAttributes(atts);

                PersistenceInterface obj = null ;

                try {
                        // The "Use" suffix marks a reference to an object defined elsewhere; such
                        // an element gets no holder of its own.
                        if (elementName.endsWith("Use"))
                            obj = handleNewObjectUseElement(elementName);
                        else
                            obj = handleNewObjectElement(elementName);
                    }

                catch (SAXException ex)
                    {
                        // Failures on the first element are fatal; deeper ones are recorded as
                        // unknown, and obj stays null.
                        if (firstElement)
                            throw ex;
                        else
                            {
                                logger.warn( "startElement() unknown element: " + elementName );
                                readingContext.addUnknownElement(elementName);
                            }
                    }

                if (firstElement)
                    firstElement = false;
                else
                    {
                        // obj is null for unknown elements, which are then left out of the
                        // enclosing list.
                        if (obj != null)
                            {
                                // The top list belongs to the relationship element that directly
                                // encloses this object; it was pushed when that relationship
                                // started.
                                RelatedObjectList referencedItems = (RelatedObjectList) _relatedItemListsStack.peek();
                                referencedItems.add(obj);
                            }
                    }
            }

        // Example for <a><r><b/></r></a>: a sees false, is an object, and flips the flag to true;
        // r sees true, pushes a list and flips it to false; b sees false and is an object. The end
        // tags flip the flag back in reverse.
        _processingObjectOrObjectUseElement = !_processingObjectOrObjectUseElement;
    }

    public void endElement( String namespaceURI, String localName, String elementName)
    throws SAXException
    {
        // True here means an object element is closing, because its own start left the flag true.
        if (_processingObjectOrObjectUseElement)
            {
                // Use elements pushed no holder, so only object definitions are ended.
                if (!elementName.endsWith("Use"))
                    handleEndObjectElement(elementName);
            }
        else
            handleEndRelationshipElement(elementName);

        _processingObjectOrObjectUseElement = !_processingObjectOrObjectUseElement;

        _elementLocationStack.removeTOS();


        logger.debug("<<endElement>>", elementName);
    }

    public void characters( final char buf[], final int offset, final int length )
    throws SAXException
    {
        if ( length > 0 )
            {
                //  Character data may arrive in several chunks, so it is accumulated.
                charsBuf.append(buf, offset, length);
            }
    }

    private String getCharacters()
    {
        // Clearing the buffer keeps the same text from being delivered twice.
        String retval = charsBuf.toString();
        charsBuf.setLength(0);
        return retval;
    }

    private void handleNewRelationshipElement(String elementName)
    {
        logger.debug("handleNewRelationshipElement():  elementName=", elementName);

        RelatedObjectList acquired = acquireRelatedItemList(elementName);

        _relatedItemListsStack.push(acquired);
    }

    /**
     * Lists returned by recache wait here for reuse by acquireRelatedItemList.
     */
    private UnsynchronizedStack _unusedRelatedItemListsCache = new UnsynchronizedStack();

    private RelatedObjectList acquireRelatedItemList(String relationshipName)
    {
        RelatedObjectList acquired = null;

        // A cached list, renamed for the new relationship, is preferred over allocating a new one.
        if (_unusedRelatedItemListsCache.size() > 0)
            {
                acquired = (RelatedObjectList)_unusedRelatedItemListsCache.pop();
                acquired.reinitializeForAdditionOfRelatedObjects(relationshipName);
            }
        else
            acquired = PersistenceFactory.newRelatedObjectList(relationshipName, factory);
        return acquired;
    }

    private PersistenceInterface handleNewObjectElement(String elementName)
    throws SAXException
    {
        logger.debug("handleNewObjectElement():", elementName);
        PersistenceInterface obj = null ;

        //  If elementName is the element representing the definition of this prompt object,
        //  the model should already have been stored with the reading context. If so,
        //  nothing is created....

        if ((_elementLocationStack.size() == 1)
             && ( null != readingContext.getModel())
             && readingContext.getModel().getDefinitionElementName().equals(elementName))
            {
                //  ...the prompt model was previously stored with the context:
                obj = readingContext.getModel();
                // Consumed only so it is not reported as an unknown attribute; the stored model is
                // used whatever its value.
                _attributesProvider.consumeAttr("obj");
                logger.debug("Using model from reading context");
            }
        else
            {
                // May be null when the element has no obj attribute; it is passed to the reading
                // context as is.
                String persistenceID = _attributesProvider.consumeAttr("obj");
                try {
                        obj = readingContext.getObjectForNewObjectElement(persistenceID, elementName);
                    }
                catch (SAXException e)
                    {
                        //  Ignore unknown elements below the top level.

                        if (_elementLocationStack.size() != 1)
                            {
                                logger.warn( "startElement() unknown element: " + elementName );
                                readingContext.addUnknownElement(elementName);
                                return null;
                            }
                        else
                            throw e;
                    }

            }//end else

        // Runs both for the stored model and for newly obtained objects.
        processObjectElement(obj);

        return obj;
    }

    private void processObjectElement(final PersistenceInterface obj)
    throws SAXException
    {
        RelatedObjectList[] rolsFromAttrs = null ;

        // When every attribute was already consumed, the holder starts with no lists.
        if (_attributesProvider.hasAttrsRemainingToBeConsumed())
            rolsFromAttrs = consumeAttrsCheckingForFullConsumption(obj);

        //  Hold onto the object, and accumulate any references to other prompt objects contained
        //  in the element's definition:
        acquireAndPushRelatedItemsHolder(obj, rolsFromAttrs);
    }


    private void handleEndRelationshipElement(String elementName)
    throws SAXException
    {
        logger.debug("handleEndRelationshipElement():  elementName=", elementName);

        RelatedObjectList ril = null;
        RelatedObjectListsHolder rilsHolder = null;

        if (_relatedItemHoldersStack.size() > 0)
            {
                // A list is moved into the enclosing object's holder only if its relationship name
                // matches the closing element by Strings.equal.
                ril = (RelatedObjectList)_relatedItemListsStack.peek();
                if ((ril != null)
                     && (Strings.equal(ril.getRelationshipName(), elementName, true, true)))
                    {
                        ril = (RelatedObjectList)_relatedItemListsStack.pop();

                        rilsHolder = (RelatedObjectListsHolder)_relatedItemHoldersStack.peek();
                        rilsHolder.add(ril);
                    }
            }
    }

    private void handleEndObjectElement(String elementName)
    throws SAXException
    {
        logger.debug("handleEndObjectElement()", elementName);

        if ( _relatedItemHoldersStack.size() > 0 )
            {
                RelatedObjectListsHolder riHolder = (RelatedObjectListsHolder) _relatedItemHoldersStack.peek();

                // A holder is popped only if its object's definition element name matches, so end
                // tags of unknown elements, which pushed no holder, leave the enclosing object's
                // holder in place.
                if ( (riHolder != null)
                     && (riHolder.getObject() != null)
                     && (Strings.equal(riHolder.getObject().getDefinitionElementName(), elementName, true, true)) )
                    {
                        riHolder = (RelatedObjectListsHolder) _relatedItemHoldersStack.pop();
                        PersistenceInterface objectWhoseDefinitionHasEnded = riHolder.getObject();

                        //  Get the object to consume any character data:
                        String input = getCharacters();
                        // Empty text is not passed on.
                        if ((null != input) && (input.length() > 0))
                            objectWhoseDefinitionHasEnded.consumeElementText(input);

                        //  Get the object to consume any related objects:
                        if ( riHolder.hasRelatedObjectsToBeConsumed() )
                            {
                                objectWhoseDefinitionHasEnded.consumeRelatedObjects(riHolder);  // refs added for other objects
                            }

                        //  If the object has been completely consumed then make it the master
                        if ( _relatedItemHoldersStack.size() < 1 )
                            {
                                masterObject = objectWhoseDefinitionHasEnded;
                                logger.debug("Parsing is complete for", objectWhoseDefinitionHasEnded.toString());
                            }

                        // After recache, the same holder and list instances are handed out again
                        // on later elements.
                        recache(riHolder);
                    }
            }
    }

    private void recache(RelatedObjectListsHolder riHolder)
    {
        //  Recache RelatedItemLists:
        int count = riHolder.getRelationshipsCount();
        if (count > 0)
            {
                // Only the first count entries of the backing array are in use, and only those are
                // pushed back to the list cache.
                RelatedObjectList[] rils = riHolder.trustedGetROLsStorage();
                for (int i=0; i < count; i++)
                    _unusedRelatedItemListsCache.push(rils[i]);
            }
        //  Recache the RelatedItemsHolder itself:
        _unusedRelatedItemsHoldersCache.push(riHolder);
    }

    private UnsynchronizedStack _unusedRelatedItemsHoldersCache = new UnsynchronizedStack();

    private void acquireAndPushRelatedItemsHolder(PersistenceInterface objWhoseDefinitionIsBeingRead, RelatedObjectList[] rolsToStartWith)
    throws SAXException
    {
        RelatedObjectListsHolder acquired = null ;

        // A cached holder is reused when one exists, reinitialized with the new object and
        // starting lists.
        if (_unusedRelatedItemsHoldersCache.size() > 0)
            {
                acquired = (RelatedObjectListsHolder)_unusedRelatedItemsHoldersCache.pop();
                acquired.reinitializeForAdditionOfRelatedItemLists(objWhoseDefinitionIsBeingRead, rolsToStartWith);
            }

        else
            acquired = PersistenceFactory.newRelatedObjectListsHolder(objWhoseDefinitionIsBeingRead, readingContext, rolsToStartWith, factory);

        // The pushed holder collects relationship lists until this object's end tag.
        _relatedItemHoldersStack.push(acquired);
    }

    private RelatedObjectList[] consumeAttrsCheckingForFullConsumption(final PersistenceInterface obj)
    throws SAXException
    {
        RelatedObjectList[] rolsFromAttrs = null ;
        // obj consumes the attributes it knows; the rest stay unconsumed in the provider.
        obj.consumeAttributes(_attributesProvider);

        //  Unknown attributes are reported to the reading context:
        List unconsumedAttrNames = _attributesProvider.getUnconsumedAttrNames();
        // Null means nothing was left over.
        if (unconsumedAttrNames != null)
            {
                Iterator iter = unconsumedAttrNames.iterator();
                while (iter.hasNext())
                    {
                        Object attribute = iter.next();
                        // Each leftover attribute is recorded against the object rather than
                        // failing the parse.
                        readingContext.addUnknownAttribute(obj, attribute);
                    }
            }

        return rolsFromAttrs;
    }

    public String getElementLocation()
    {
        int elementCount = _elementLocationStack.size();
        StringBuffer buf = new StringBuffer(elementCount*22);
        // Produces a path such as <a><b><c> from the stack entries in index order.
        for (int i=0; i < elementCount; i++)
            {
                buf.append('<');
                buf.append(_elementLocationStack.get(i).toString());
                buf.append('>');
            }
        return buf.toString();
    }

    private PersistenceInterface handleNewObjectUseElement(final String useElementName)
    throws SAXException
    {
        String persistenceID = _attributesProvider.consumeAttr("ref");
        // ref is required and no other attribute is allowed. Either violation throws SAXException,
        // which startElement rethrows on the first element and otherwise records as an unknown
        // element.
        if (persistenceID == null)
            {
            	String msg = MessageFormat.format(RB.getStringResource(RB_KEY, "MissingAttributeOnElement.fmt.log"),  new Object[]{"ref", useElementName});
                throw new SAXException(msg);
            }
        else
            if (_attributesProvider.hasAttrsRemainingToBeConsumed())
                {
                	String msg = MessageFormat.format(RB.getStringResource(RB_KEY, "AttributeNamesOtherThanAreNotDefinedForElement.fmt.log"), new Object[]{"ref", useElementName});
                    throw new SAXException(msg);
                }

        logger.debug("handleNewObjectUseElement()", persistenceID);

        int lsize = useElementName.length();
        // Example: "promptUse" has length 9, so substring(0, 6) gives "prompt".
        final String useOfType = useElementName.substring(0, lsize-3);   // strip the "Use" suffix to get the type of object referenced
        // The referenced object is resolved by type and id through the reading context;
        // startElement adds it to the enclosing list, but it is never pushed as a holder.
        PersistenceInterface out = readingContext.getObjectForUsedObjectElement(useOfType, persistenceID);

        return out;
    }

}
