/*
 * Persists a list of values. Writing wraps each element with ValueUtil.getPersistableValue and
 * writes it as a related object under "Values". Reading takes back each related object's value, in
 * order. Subclasses change only toElements and fromElements, so the range classes store arrays
 * while this class stores the List itself.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A list of values, each written as its own persisted value under the "Values" relationship
 * (see {@link ValueUtil#getPersistableValue(Object)}).
 */
public class CollectionValue extends BasePersistedValue {

    @Override
    public String getDefinitionElementName() {
        return "Collection";
    }

    /** @return the elements of the value, in order */
    protected List<?> toElements(Object value) {
        // The plain cast means any value held here must be a List; subclasses override this for
        // arrays.
        return (List<?>) value;
    }

    /** @return the value made of the elements read */
    protected Object fromElements(List<Object> elements) {
        return elements;
    }

    @Override
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        List<Object> elements = new ArrayList<Object>();
        for (Object o : roHolder.consumeObjects("Values")) {
            // Each related object is cast to a persisted value, and only its value is kept: its
            // own element type and index are dropped.
            elements.add(((BasePersistedValue) o).getValue());
        }
        setValue(fromElements(elements));
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        if (getValue() != null) {
            List<PersistenceInterface> values = new ArrayList<PersistenceInterface>();
            for (Object o : toElements(getValue())) {
                values.add(ValueUtil.getPersistableValue(o));
            }
            writeRelatedObjects(values, element, writingContext, "Values");
        }
    }
}
