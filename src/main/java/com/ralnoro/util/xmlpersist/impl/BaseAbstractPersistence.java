package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.models.VersionInterface;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.log4j.Log4JFactory;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Provides the default implementation of the XML persistence methods shared by persistable objects,
 * including version handling and writing either a definition or a reference.
 */
@SASScope
public abstract class BaseAbstractPersistence  
	implements PersistenceInterface, ComponentLogFactoryInterface, VersionInterface, Serializable
{
    private static final long serialVersionUID = -6484704496066612081L;
    
    private String version;


	/**
	 * Does nothing by default; subclasses that have related objects override this.
	 */
	@Override
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
        // no-op in BaseAbstractPersistence because we're agnostic as to how these might be stored
        // and whether there even are any to begin with.
	}

	@Override
	public void consumeAttributes(AttributesProvider provider) {
		String sv;
		// A missing version, or "9.2" (the two boolean flags are passed straight to
		// Strings.equal), is stored as the oldest supported version.
		if ((sv = provider.consumeAttr("version")) == null || Strings.equal(sv, "9.2", true, false))
			sv=PromptContentHandler.oldestVersion.toString();
		version=sv;
		
		// Passes the provider's logger factory on; setLoggerFactory ignores it here unless a
		// subclass overrides it.
		if (provider instanceof ComponentLogFactoryInterface) {
			setLoggerFactory(((ComponentLogFactoryInterface)provider).getLoggerFactory());
		}
	}

	/**
	 * Does nothing by default; subclasses that hold element text override this.
	 */
	@Override
	public void consumeElementText(String text) {
	}

	protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
		if (null != element) {
			// An explicit version on the element is never overwritten.
			if (!element.hasAttribute("version")) {
				Node pNode = element.getParentNode();
				// A detached element, with no parent, gets no version attribute at all.
				if (null != pNode) {
					// only write the version if no ancestor already carries one
					String nodeVersion=null;
					// Walks up to the document root; the first ancestor that has a version
					// attribute stops the search, so nested objects inherit the version instead of
					// repeating it.
					for ( ; pNode!=null ; pNode=pNode.getParentNode()) {
						if (pNode.hasAttributes()) {
							Node vNode = pNode.getAttributes().getNamedItem("version");
							if (null!=vNode) {
								nodeVersion=vNode.getNodeValue();
								break;
							}
						}
					}
					
					if (null==nodeVersion) {
			    		String v = getVersion();
			    		XmlUtil.setAttr(element, "version", v);
			    		getLogger().debug("Writing objects's version:",v);
					}
				}
			}
		}
	}
	
	public String getVersion() {
		// Lazily defaults to the oldest version, so getVersion never returns null.
		if (version == null)
			version = PromptContentHandler.oldestVersion.toString();
		return version;
	}
	
	@Override
	public String getDefinitionElementName() {
		// Persistable subclasses must override this; the base class has no element name to write.
		throw new IllegalStateException("This class has no defined element name and cannot be persisted: "+getClass().getName());
	}
  
    /**
     * Transient, so it is null after deserialization; here nothing ever assigns it, so write(Node)
     * always passes null.
     */
    private transient LoggerFactoryInterface factory = null;

    private transient CommonLoggerInterface logger = null;

    /**
     * Ignores the given factory; logging always goes through {@link #getLogger()}.
     */
    @Override
    @Deprecated
    public void setLoggerFactory(LoggerFactoryInterface factory) {
    }

    @Override
    @Deprecated
    public final LoggerFactoryInterface getLoggerFactory() {
        // Always null, and final so subclasses cannot change it; callers that pass this on get a
        // null logger factory.
        return null;
    }

    @Deprecated
	protected void attachLoggerFactoryToChild(ComponentLogFactoryInterface child) {
	}

	protected CommonLoggerInterface getLogger() {
		if (null == logger) {
			// The logger is transient, so it is rebuilt lazily after deserialization.
			logger = LoggerRepository.getLogger(
					getClass().getName(), 
					new Log4JFactory());
		}
		return logger;
	}
	
	@Override
    public final void write(Node nodeToWriteUnder) throws BackingStoreException {
		write(nodeToWriteUnder, PersistenceFactory.newWritingContext(this, factory));
	}

	/**
	 * Writes this object under <code>parentNode</code>. If the writing context has already written
	 * this object, only a reference is written and <code>null</code> is returned; otherwise the
	 * definition element is written and returned.
	 *
	 * @throws BackingStoreException if the object's version is unsupported or cannot be parsed,
	 *     or if writing fails
	 */
	@Override
    public final Element write(Node parentNode, IntegratedWritingContext writingContext) throws BackingStoreException {
        // The cast throws ClassCastException if the caller passes a context that is not a
        // PromptsWritingContext.
        PromptsWritingContext writingContext2 = (com.ralnoro.util.xmlpersist.PromptsWritingContext) writingContext;
        try {
            // The version is checked before anything is written, so an unsupported or unparsable
            // version leaves the parent node unchanged.
            UsageVersion uv = UsageVersion.parseVersion(getVersion());
            if(!uv
            	.isCompatible(
            		PromptContentHandler.oldestVersion,
            		PromptContentHandler.currentVersion)) {
                throw new BackingStoreException("The version "+getVersion()+" is not supported. The currently supported version is "+PromptContentHandler.currentVersion);
            }
        } catch (ParseException e) {
            throw new BackingStoreException("Error parsing the version "+getVersion()+". The currently supported version is "+PromptContentHandler.currentVersion);
        }
		// An object reached a second time in the same context is written only as a reference,
		// which keeps shared objects and cycles from being written twice.
		if (writingContext2.hasBeenWritten(this)) {
			PersistHelper.writeReferenceUnder(parentNode, writingContext2, this);
			return null;
		} else {
			return writeDefinitionUnder(parentNode, writingContext2);
		}
	}

	/**
	 * Writes the given objects under <code>parentNode</code> for the named relationship.
	 * 
	 * @param objsToWrite the objects to be written, in order
	 * @param parentNode the node to write the objects under
	 * @param writingContext the writing context
	 * @param relationshipName the name of the relationship
	 * @throws BackingStoreException If an error occurs in the underlying persistence operation
	 */
    protected static final void writeRelatedObjects(
        List<PersistenceInterface> objsToWrite,
        Node parentNode,
        PromptsWritingContext writingContext,
        String relationshipName) throws BackingStoreException {
        PersistHelper.writeRelatedObjects(objsToWrite,parentNode,writingContext,relationshipName);
    }
	
	/**
	 * Writes the definition using the persistence ID the writing context assigns to this object.
	 */
	final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext) throws BackingStoreException {
		String persistenceID = writingContext.getPersistenceID(this);
		return writeDefinitionUnder(parentNode,writingContext,persistenceID);
	}
	
	@Override
	final public Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext, String persistenceID) throws BackingStoreException {
		Element thisElement = PersistHelper.newSubelement(parentNode,getDefinitionElementName());
		// The object is marked as written before its definition is written, so references back to
		// it from nested children become references, not endless recursion.
		writingContext.markObjAsWritten(this);			
		// With no persistence ID the element gets no "obj" attribute, so nothing else can refer to
		// it.
		if (persistenceID != null) {
			thisElement.setAttribute("obj",persistenceID);	
		}
		writeDefinition(thisElement,writingContext);
		return thisElement;
	}

    @Override
    public void replace(Object referencedObject, Object replacementObject) {
	//no-op unless you actually contain part that may need this
    }
}
