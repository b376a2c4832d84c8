/*
 * Maps XML element names to the persistable classes that read them, and makes a fresh instance for
 * a given name. The single instance is built when the class is initialized. Its constructor walks
 * a fixed list of classes, creates each one once to ask for its definition element name, and
 * records the name against the class. After that the map is only read: isElementRecognized tests a
 * name, and newObject creates a new object of the matching class.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.prompts.datatypes.values.AnnotatedValue;
import com.ralnoro.prompts.datatypes.values.BooleanValue;
import com.ralnoro.prompts.datatypes.values.CollectionValue;
import com.ralnoro.prompts.datatypes.values.ColorValue;
import com.ralnoro.prompts.datatypes.values.DataSourceColumnValue;
import com.ralnoro.prompts.datatypes.values.DataSourceValue;
import com.ralnoro.prompts.datatypes.values.DateRangeValue;
import com.ralnoro.prompts.datatypes.values.DateValue;
import com.ralnoro.prompts.datatypes.values.DoubleRangeValue;
import com.ralnoro.prompts.datatypes.values.DoubleValue;
import com.ralnoro.prompts.datatypes.values.FileLocationValue;
import com.ralnoro.prompts.datatypes.values.FontValue;
import com.ralnoro.prompts.datatypes.values.HyperlinkValue;
import com.ralnoro.prompts.datatypes.values.IntegerRangeValue;
import com.ralnoro.prompts.datatypes.values.IntegerValue;
import com.ralnoro.prompts.datatypes.values.MaskedValue;
import com.ralnoro.prompts.datatypes.values.MetadataSourceValue;
import com.ralnoro.prompts.datatypes.values.MissingValue;
import com.ralnoro.prompts.datatypes.values.MonthValue;
import com.ralnoro.prompts.datatypes.values.NullValue;
import com.ralnoro.prompts.datatypes.values.OLAPMemberNameValue;
import com.ralnoro.prompts.datatypes.values.QuarterValue;
import com.ralnoro.prompts.datatypes.values.SASLibraryLocationValue;
import com.ralnoro.prompts.datatypes.values.SpecialValue;
import com.ralnoro.prompts.datatypes.values.StringRangeValue;
import com.ralnoro.prompts.datatypes.values.StringValue;
import com.ralnoro.prompts.datatypes.values.TimeValue;
import com.ralnoro.prompts.datatypes.values.TimestampValue;
import com.ralnoro.prompts.datatypes.values.WeekValue;
import com.ralnoro.prompts.datatypes.values.WeekdayValue;
import com.ralnoro.prompts.datatypes.values.YearValue;
import com.ralnoro.storage.retriever.LocalizableColumnLabel;
import com.ralnoro.storage.retriever.LocalizableColumnValue;
import com.ralnoro.storage.simplesqlmodel.BooleanOperand;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.ColumnOperand;
import com.ralnoro.storage.simplesqlmodel.DateOperand;
import com.ralnoro.storage.simplesqlmodel.DoubleOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.simplesqlmodel.FormattedOperator;
import com.ralnoro.storage.simplesqlmodel.IntegerOperand;
import com.ralnoro.storage.simplesqlmodel.MultiValueFormattedOperator;
import com.ralnoro.storage.simplesqlmodel.SpecialValueOperand;
import com.ralnoro.storage.simplesqlmodel.StringOperand;
import com.ralnoro.storage.simplesqlmodel.TimeOperand;
import com.ralnoro.storage.simplesqlmodel.TimestampOperand;
import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.storage.valueretriever.LanguageSet;
import com.ralnoro.storage.valueretriever.LocalizableColumn;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the persistable object for an element name: every persistable class of the SQL model,
 * prompt values, value retrievers and this package, keyed by its definition element name.
 */
public final class PromptObjectFactory {

    /**
     * Built in the static initializer, so an IllegalStateException from registration surfaces as
     * ExceptionInInitializerError on first use of the class. Later uses of the class then fail
     * with NoClassDefFoundError.
     */
    private static final PromptObjectFactory INSTANCE = new PromptObjectFactory();

    /**
     * Filled only by register during construction and not changed afterwards. It holds one class
     * per element name.
     */
    private final Map<String, Class<? extends PersistenceInterface>> classes =
        new HashMap<String, Class<? extends PersistenceInterface>>();

    private PromptObjectFactory() {
        // The order of this array only decides which class is reported when two share an element
        // name. Every entry must implement PersistenceInterface and have an accessible no-argument
        // constructor, or construction fails.
        Class<?>[] all = {
            // SQL model
            Expression.class, WhereClause.class, ColumnInfo.class, ColumnOperand.class, StringOperand.class,
            IntegerOperand.class, DoubleOperand.class, BooleanOperand.class, DateOperand.class, TimeOperand.class,
            TimestampOperand.class, SpecialValueOperand.class, FormattedOperator.class,
            MultiValueFormattedOperator.class,
            // this package
            LocalizablePersistableString.class, LocalizedText.class, PersistableSupportedSpecialValues.class,
            // prompt values
            StringValue.class, IntegerValue.class, DoubleValue.class, BooleanValue.class, DateValue.class,
            TimeValue.class, TimestampValue.class, YearValue.class, QuarterValue.class, MonthValue.class,
            WeekValue.class, WeekdayValue.class, MissingValue.class, SpecialValue.class, CollectionValue.class,
            IntegerRangeValue.class, DoubleRangeValue.class, StringRangeValue.class, DateRangeValue.class,
            ColorValue.class, DataSourceValue.class, DataSourceColumnValue.class, FileLocationValue.class,
            SASLibraryLocationValue.class, FontValue.class, HyperlinkValue.class, OLAPMemberNameValue.class,
            NullValue.class, AnnotatedValue.class, MetadataSourceValue.class, MaskedValue.class,
            // value retrievers
            LocalizableColumnValue.class, LocalizableColumnLabel.class, LocalizableColumn.class, LanguageSet.class };
        for (Class<?> c : all) {
            // asSubclass throws ClassCastException for an entry that does not implement
            // PersistenceInterface, which also aborts construction.
            register(c.asSubclass(PersistenceInterface.class));
        }
    }

    @SuppressWarnings("deprecation")
    private void register(Class<? extends PersistenceInterface> c) {
        try {
            // A throwaway instance exists only to ask for its element name, so the key comes from
            // the class's own code, not from this list. Any constructor side effects therefore run
            // once here, at class initialization.
            String name = c.newInstance().getDefinitionElementName();
            // Map.put returns the class already stored under the name, so a non-null result means
            // two listed classes answer the same element name. Construction then stops instead of
            // letting the later class silently replace the earlier one.
            if (classes.put(name, c) != null)
                throw new IllegalStateException("Two classes for element " + name);
        } catch (InstantiationException e) {
            // The constructor declares no checked exceptions, so reflection failures are rethrown
            // unchecked with the original as cause.
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PromptObjectFactory getInstance() {
        return INSTANCE;
    }

    public boolean isElementRecognized(String elementName) {
        // True only for names registered in the constructor. A null name gives false because no
        // class is stored under a null key.
        return classes.containsKey(elementName);
    }

    /** @throws ClassNotFoundException when no class has the element name */
    @SuppressWarnings("deprecation")
    public Object newObject(String elementName)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // An unknown name, null included, gives null here and so leads to the
        // ClassNotFoundException below rather than a NullPointerException.
        Class<? extends PersistenceInterface> c = classes.get(elementName);
        if (c == null)
            throw new ClassNotFoundException("No persistable class for element " + elementName);
        // Each call returns a new, independent object. The declared type is Object, though every
        // mapped class implements PersistenceInterface.
        return c.newInstance();
    }
}
