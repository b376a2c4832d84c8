/*
 * Holds one locale's rows of a column and reads or writes them as XML. On reading,
 * consumeAttributes takes the locale from xml:lang, then consumeRelatedObjects fills the rows from
 * the persisted values under the "Rows" relationship. On writing, writeDefinition emits xml:lang
 * and then the rows, in list order, under a "Rows" element.
 */
package com.ralnoro.storage.valueretriever;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The rows of a column in one locale: a "LanguageSet" element with the locale as xml:lang and
 * the rows, in order, as persisted values under "Rows".
 */
public class LanguageSet extends AbstractPersistence {

    private static final long serialVersionUID = 1L;

    /**
     * May be null: an absent or blank xml:lang reads as null, and a null locale writes no xml:lang
     * at all.
     */
    private Locale locale;
    private List<BasePersistedValue> rows = new ArrayList<BasePersistedValue>();

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** @return the live, modifiable list of rows */
    public List<BasePersistedValue> getRows() {
        return rows;
    }

    @Override
    public String getDefinitionElementName() {
        return "LanguageSet";
    }

    @Override
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        // Both separators are accepted: "en_US" and "en-US" each read as Locale("en", "US"), and
        // either is written back as "en-US".
        locale = XmlUtil.xmlToLocale(provider.consumeAttr("xml:lang"));
    }

    @Override
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        // A fresh list replaces the old one, so a list obtained earlier from getRows no longer
        // reflects this object after a read.
        rows = new ArrayList<BasePersistedValue>();
        for (Object o : roHolder.consumeObjects("Rows", BasePersistedValue.class)) {
            rows.add((BasePersistedValue) o);
        }
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        XmlUtil.setAttr(element, "xml:lang", XmlUtil.localeToXml(locale));
        // The rows are copied into a list of PersistenceInterface so that they match the parameter
        // type.
        writeRelatedObjects(new ArrayList<PersistenceInterface>(rows), element, writingContext, "Rows");
    }
}
