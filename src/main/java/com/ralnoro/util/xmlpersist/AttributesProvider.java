package com.ralnoro.util.xmlpersist;

import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Hands the attributes of the element being read to the object being read; each attribute can be
 * consumed once, and the unconsumed ones are reported.
 */
public interface AttributesProvider {

    /**
     * Resets the provider for the next element, so one provider serves many elements.
     */
    void reinitializeForConsumptionOfAttributes(Attributes saxAttrs) throws SAXException;

    /** @return the value, or null when absent (or already consumed) */
    String consumeAttr(String attrName);

    /** @return "" when absent, null when present but empty, else the value */
    String consumeAttrEmptyDefault(String attrName);

    boolean consumeBooleanAttr(String attrName, boolean defaultValue);

    int consumeIntAttr(String attrName, int defaultValue);

    Double consumeDoubleAttr(String attrName, Double defaultValue);

    Long consumeLongAttr(String attrName, Long defaultValue);

    Date consumeTimestampAttr(String attrName, Date defaultValue) throws SAXException;

    /**
     * The names left after the object took its own, that is, attributes it did not know.
     */
    List getUnconsumedAttrNames();

    /**
     * True while some attribute of the element has not been consumed.
     */
    boolean hasAttrsRemainingToBeConsumed();

    PromptsReadingContext getReadingContext();
}
