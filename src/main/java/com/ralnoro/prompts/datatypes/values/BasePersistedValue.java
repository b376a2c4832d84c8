/*
 * Holds one prompt value and its optional index, and adds the "index" attribute to the
 * superclass's XML reading and writing. The value itself is written by subclasses such as
 * SimplePersistedValue and CollectionValue.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A persistable holder of one prompt value, with an optional index (its row in a list of
 * values), written as the "index" attribute.
 */
public abstract class BasePersistedValue extends AbstractPersistence {

    private Object value;
    private String index;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        // The index stays text exactly as read; a string such as "2" is not turned into a number.
        index = provider.consumeAttr("index");
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        XmlUtil.setAttr(element, "index", index);
    }

    @Override
    public String toString() {
        return getDefinitionElementName() + "=" + value;
    }
}
