package com.ralnoro.storage.retriever;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.valueretriever.LanguageSet;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A label column of a static value retriever: a label for each row of the value column, per
 * locale. A locale without labels takes those of its language, else the column's own rows.
 * The labels are persisted as one "LanguageSet" per locale, related as "LanguageSets".
 */
public class LocalizableColumnLabel extends BaseLocalizableColumn {

    private static final long serialVersionUID = 1L;

    private LinkedHashMap<Locale, List<Object>> labels = new LinkedHashMap<Locale, List<Object>>();

    @Override
    public String getDefinitionElementName() {
        return "LocalizableColumnLabel";
    }

    /**
     * Sets the row labels of a locale.
     *
     * @return true when the locale had no labels before
     */
    public boolean addLabels(Locale locale, List<Object> rowLabels) {
        // The list is copied, so later changes to the caller's list leave the stored labels alone.
        // Labels already held for the locale are replaced.
        return labels.put(locale, new ArrayList<Object>(rowLabels)) == null;
    }

    /** @return the column, labelled for the locale, with the locale's row labels in the range */
    public ColumnValueItem getDataSubset(Locale locale, int fromIndex, int count) {
        ColumnValueItem retVal = copyColumnValueItem(locale);
        List<Object> rows = labels.get(locale);
        if (rows == null) {
            // When the exact locale has no labels, the first locale of the same language in
            // insertion order is used. For example, labels for en_GB serve en_US.
            for (Map.Entry<Locale, List<Object>> e : labels.entrySet()) {
                if (e.getKey().getLanguage().equals(locale.getLanguage())) {
                    rows = e.getValue();
                    break;
                }
            }
        }
        // When neither the locale nor its language has labels, the column's own rows serve as
        // labels.
        if (rows == null)
            rows = item.getRowData();
        // subList returns a view, but addAll copies its elements, so the result never shares the
        // stored list.
        retVal.getRowData().addAll(LocalizableColumnValue.subList(rows, fromIndex, count));
        return retVal;
    }

    @Override
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        for (Object o : roHolder.consumeObjects("LanguageSets")) {
            LanguageSet set = (LanguageSet) o;
            List<Object> rows = new ArrayList<Object>();
            for (BasePersistedValue value : set.getRows())
                rows.add(value.getValue());
            // A later set for the same locale replaces an earlier one.
            labels.put(set.getLocale(), rows);
        }
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        List<PersistenceInterface> sets = new ArrayList<PersistenceInterface>();
        for (Map.Entry<Locale, List<Object>> e : labels.entrySet()) {
            LanguageSet set = new LanguageSet();
            set.setLocale(e.getKey());
            for (Object row : e.getValue()) {
                // A row whose persisted value cannot be created is logged and skipped, so a
                // written set can hold fewer rows than the labels.
                try {
                    BasePersistedValue t = PersistenceFactory.newPersistedValue(item.getDataType()
                        .getEquivalentPersistedValue(), getLoggerFactory());
                    t.setValue(row);
                    set.getRows().add(t);
                } catch (ReflectiveOperationException ex) {
                    getLogger().error(ex.getMessage(), ex);
                }
            }
            sets.add(set);
        }
        writeRelatedObjects(sets, element, writingContext, "LanguageSets");
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        LocalizableColumnLabel retVal = new LocalizableColumnLabel();
        configureClone(retVal);
        // The map is new, but its label lists are shared with this column, as LinkedHashMap.clone
        // makes a shallow copy.
        retVal.labels = (LinkedHashMap<Locale, List<Object>>) labels.clone();
        return retVal;
    }
}
