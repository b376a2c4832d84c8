package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.text.ParseException;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A value written as one "value" attribute, in the text form of its data type; a null value
 * writes no attribute.
 */
public abstract class SimplePersistedValue extends BasePersistedValue {

    /** @return the type that turns the value into its persisted text and back */
    protected abstract DataTypeInterface getDataType();

    @Override
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        String text = provider.consumeAttr("value");
        // An absent attribute leaves the value unset.
        if (text != null) {
            try {
                // Goes through the overridable setValue, so subclass conversions such as
                // DatePeriod to Date also apply on read.
                setValue(getDataType().fromPersistedString(text));
            } catch (ParseException e) {
                // Parse errors and runtime errors alike, e.g. NumberFormatException, surface as
                // one unchecked IllegalArgumentException naming the element and the text.
                throw new IllegalArgumentException("Invalid " + getDefinitionElementName() + " value: " + text, e);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Invalid " + getDefinitionElementName() + " value: " + text, e);
            }
        }
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        // A null value writes no attribute, so it reads back as null.
        if (getValue() != null)
            XmlUtil.setAttr(element, "value", getDataType().toPersistedString(getValue()));
    }

    /** A data type over a value's own text form and a parser of it. */
    static DataTypeInterface textType(final Parser parser) {
        return new DataTypeInterface() {
            public String toPersistedString(Object value) {
                // toString is the persisted form, so each parser must accept what toString
                // produces.
                return value == null ? null : value.toString();
            }

            public Object fromPersistedString(String text) throws ParseException {
                return parser.parse(text);
            }
        };
    }

    /**
     * Unlike java.util.function.Function, this may throw the checked ParseException.
     */
    interface Parser {
        Object parse(String text) throws ParseException;
    }
}
