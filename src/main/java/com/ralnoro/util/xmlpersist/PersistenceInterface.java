package com.ralnoro.util.xmlpersist;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An object that writes itself as an XML element and reads itself back: attributes, related
 * objects (child elements grouped under relationship elements) and element text.
 */
public interface PersistenceInterface {

    /** @return the name of the element this object is written as (and created from). */
    String getDefinitionElementName();

    /**
     * Overrides call super first, then take their own attributes, as LanguageSet and LocalizedText
     * do; what stays unconsumed is reported.
     */
    void consumeAttributes(AttributesProvider provider);

    /**
     * Takes the related objects by relationship name, as LanguageSet takes "Rows".
     */
    void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException;

    /**
     * Receives the element's text content; LocalizedText keeps it as its text.
     */
    void consumeElementText(String text);

    /** Writes this object under <code>parentNode</code> with a new writing context. */
    void write(Node parentNode) throws BackingStoreException;

    /**
     * Writes this object under <code>parentNode</code>: its definition, or a reference when the
     * context has already written it (then null is returned).
     */
    Element write(Node parentNode, IntegratedWritingContext writingContext) throws BackingStoreException;

    /** Writes the definition element, with <code>persistenceID</code> as its "obj" attribute. */
    Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext, String persistenceID)
        throws BackingStoreException;

    /** Replaces a referenced part by another. */
    void replace(Object referencedObject, Object replacementObject);
}
