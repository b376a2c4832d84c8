/*
 * Static factory for the XML persistence layer. It hands out the default reading and writing
 * contexts, attribute providers, related object lists and their holders. It also builds an empty
 * persisted value from a column type name through a fixed table, and parses XML into an object.
 * newObjectFromXML runs a SAX parser over a PromptContentHandler bound to the given reading
 * context and returns the object the handler built. The type table, filled once when the class
 * loads, is the only state kept between calls.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.BooleanValue;
import com.ralnoro.prompts.datatypes.values.DateValue;
import com.ralnoro.prompts.datatypes.values.DoubleValue;
import com.ralnoro.prompts.datatypes.values.IntegerValue;
import com.ralnoro.prompts.datatypes.values.StringValue;
import com.ralnoro.prompts.datatypes.values.TimeValue;
import com.ralnoro.prompts.datatypes.values.TimestampValue;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Makes the objects of the XML persistence: reading and writing contexts, attribute providers,
 * related object lists and holders, persisted values; and reads an object from XML.
 */
public final class PersistenceFactory {

    /** Persisted value class for each type name a column data type names. */
    private static final Map<String, Class<? extends BasePersistedValue>> PERSISTED_VALUES =
        new HashMap<String, Class<? extends BasePersistedValue>>();
    static {
        // The keys are the exact names newPersistedValue accepts. A name missing here, or spelled
        // another way, fails there with ClassNotFoundException, so a new column type needs its
        // entry added. Each class must have a no-argument constructor that newInstance can reach.
        PERSISTED_VALUES.put("StringType", StringValue.class);
        PERSISTED_VALUES.put("DoubleType", DoubleValue.class);
        PERSISTED_VALUES.put("IntegerType", IntegerValue.class);
        PERSISTED_VALUES.put("DateType", DateValue.class);
        PERSISTED_VALUES.put("TimeType", TimeValue.class);
        PERSISTED_VALUES.put("TimestampType", TimestampValue.class);
        PERSISTED_VALUES.put("BooleanType", BooleanValue.class);
    }

    private PersistenceFactory() {
    }

    public static PromptsReadingContext newReadingContext(LoggerFactoryInterface factory) {
        return new DefaultReadingContext(factory);
    }

    /** @param model the object the top element is read into */
    public static PromptsReadingContext newReadingContext(LoggerFactoryInterface factory, PersistenceInterface model) {
        return new DefaultReadingContext(factory, model);
    }

    public static PromptsWritingContext newWritingContext(PersistenceInterface model, LoggerFactoryInterface factory) {
        // The third argument is null for every writing context made here.
        return new DefaultWritingContext(model, factory, null);
    }

    public static AttributesProvider newAttributesProvider(PromptsReadingContext readingContext, int initialCapacity,
        String datePattern, LoggerFactoryInterface factory) {
        DefaultAttributesProvider provider = new DefaultAttributesProvider(readingContext, initialCapacity, datePattern);
        // The logger factory is set only when one is given, so null leaves the provider as
        // constructed. newRelatedObjectListsHolder below instead sets the factory even when it is
        // null.
        if (factory != null)
            provider.setLoggerFactory(factory);
        return provider;
    }

    public static RelatedObjectList newRelatedObjectList(String relationshipName, LoggerFactoryInterface factory) {
        return new DefaultRelatedObjectList(relationshipName, factory);
    }

    public static RelatedObjectListsHolder newRelatedObjectListsHolder(PersistenceInterface object,
        PromptsReadingContext readingContext, RelatedObjectList[] rolsToStartWith, LoggerFactoryInterface factory)
        throws SAXException {
        // The third constructor argument is always false here, and a SAXException from the
        // constructor reaches the caller.
        DefaultRelatedObjectListsHolder holder =
            new DefaultRelatedObjectListsHolder(object, readingContext, false, rolsToStartWith);
        holder.setLoggerFactory(factory);
        return holder;
    }

    /**
     * @param typeName the type a column's data type persists as, e.g. "StringType"
     * @return a new persisted value for that type
     * @throws ClassNotFoundException when no persisted value exists for the type
     */
    public static BasePersistedValue newPersistedValue(String typeName, LoggerFactoryInterface factory)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // HashMap.get gives null for an unknown name and for a null name, so both end in the
        // ClassNotFoundException below. For example, "DoubleType" finds DoubleValue, while
        // "doubletype" finds nothing because the lookup is case sensitive.
        Class<? extends BasePersistedValue> c = PERSISTED_VALUES.get(typeName);
        if (c == null)
            throw new ClassNotFoundException("No persisted value for type " + typeName);
        @SuppressWarnings("deprecation")
        BasePersistedValue value = c.newInstance();
        value.setLoggerFactory(factory);
        return value;
    }

    /**
     * Reads the XML with a {@link PromptContentHandler} over <code>readingContext</code>.
     *
     * @return the object of the top element (the context's model when it has one)
     */
    public static PersistenceInterface newObjectFromXML(Reader reader, LoggerFactoryInterface factory,
        PromptsReadingContext readingContext) throws SAXException, ParserConfigurationException, IOException {
        // A new parser factory and parser are made on each call, so separate reads share no parser
        // object.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // With namespace processing off, the handler receives each element name exactly as
        // written, prefix included.
        spf.setNamespaceAware(false);
        // setFeature throws when the underlying parser does not support a feature. A parser
        // lacking any of these four makes the whole call fail rather than parse without the
        // setting.
        spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Without this the parser would still fetch an external DTD named in a DOCTYPE, even
        // though it is not validating.
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser parser = spf.newSAXParser();
        PromptContentHandler handler = PromptContentHandler.newHandler(factory, readingContext);
        // parse blocks until the whole document is read, and SAX and I/O errors propagate. The
        // handler's object is read only after a parse that did not throw.
        parser.parse(new InputSource(reader), handler);
        return handler.getObject();
    }
}
