package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Element writing shared by the persistable classes. */
final class PersistHelper {

    private PersistHelper() {
    }

    /** Appends a new element named <code>name</code> to <code>parentNode</code>. */
    static Element newSubelement(Node parentNode, String name) {
        // A Document's getOwnerDocument returns null, so a Document makes the element itself when
        // the element goes at the top.
        Document doc = parentNode instanceof Document ? (Document) parentNode : parentNode.getOwnerDocument();
        Element element = doc.createElement(name);
        parentNode.appendChild(element);
        return element;
    }

    /**
     * Writes a reference to an already written object: an element named by the context's "use"
     * name for the object's element (e.g. "ExpressionUse") whose "ref" is the object's ID; the ID
     * is noted as referenced.
     */
    static void writeReferenceUnder(Node parentNode, PromptsWritingContext context, PersistenceInterface object) {
        String persistenceID = context.getPersistenceID(object);
        // The ID is noted so removeUnreferencedPersistenceIDs keeps the "obj" attribute of the
        // definition.
        Element use = newSubelement(parentNode, context.getWriteUseElementName(object.getDefinitionElementName()));
        use.setAttribute("ref", persistenceID);
        context.noteReferenceToPersistenceID(persistenceID);
    }

    /** Drops each "obj" attribute in the element's tree whose ID nothing referred to. */
    static void removeUnreferencedPersistenceIDs(Element element, PromptsWritingContext context) {
        if (element == null)
            return;
        // getAttribute gives "" for an absent attribute, hence the length test rather than a null
        // test.
        String id = element.getAttribute("obj");
        if (id.length() > 0 && !context.wasPersistenceIDReferenced(id))
            element.removeAttribute("obj");
        // Removing an attribute leaves the child list unchanged, so indexing stays stable;
        // recursion goes as deep as the tree.
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element)
                removeUnreferencedPersistenceIDs((Element) child, context);
        }
    }

    /**
     * Writes the objects, in order, under a new relationship element named
     * <code>relationshipName</code>; nothing is written for an empty list.
     */
    static void writeRelatedObjects(List objsToWrite, Node parentNode, PromptsWritingContext context,
        String relationshipName) throws BackingStoreException {
        // A null list counts as empty; then no relationship element is written at all.
        if (objsToWrite == null || objsToWrite.isEmpty())
            return;
        Element relationship = newSubelement(parentNode, relationshipName);
        // Each object may write a reference instead of its definition when the context already
        // wrote it.
        for (Object o : objsToWrite) {
            ((PersistenceInterface) o).write(relationship, context);
        }
    }

    /** @return a LocalizedText for each locale of the string, in the string's locale order */
    static List getAllText(LocalizableString string, LoggerFactoryInterface factory) {
        List<LocalizedText> out = new ArrayList<LocalizedText>();
        // The order follows getLocales(); a string with no locales gives an empty list.
        for (Locale locale : string.getLocales()) {
            LocalizedText text = new LocalizedText(string.getText(locale), locale);
            text.setLoggerFactory(factory);
            out.add(text);
        }
        return out;
    }
}
