/*
 * On reading, consumeAttributes takes the locale from xml:lang and consumeElementText takes the
 * text from the element's content. writeDefinition reverses both steps and appends a text node
 * only when the text is set.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * One text in one locale: written as a "LocalizedText" element whose xml:lang attribute is the
 * locale and whose content is the text.
 */
public class LocalizedText extends BaseAbstractPersistence {

    private static final long serialVersionUID = 1L;

    private String text;
    private Locale locale;

    /**
     * Leaves text and locale null until the consume methods fill them in.
     */
    public LocalizedText() {
    }

    public LocalizedText(String text, Locale locale) {
        this.text = text;
        this.locale = locale;
    }

    public String getText() {
        return text;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String getDefinitionElementName() {
        return "LocalizedText";
    }

    @Override
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        // Locale("fr", "CA") is written as "fr-CA", and "fr-CA" or "fr_CA" reads back as
        // Locale("fr", "CA").
        locale = XmlUtil.xmlToLocale(provider.consumeAttr("xml:lang"));
    }

    @Override
    public void consumeElementText(String text) {
        this.text = text;
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        XmlUtil.setAttr(element, "xml:lang", XmlUtil.localeToXml(locale));
        // A null text writes no content, so the element is empty.
        if (text != null)
            element.appendChild(element.getOwnerDocument().createTextNode(text));
    }
}
