package com.ralnoro.storage.retriever;

import com.ralnoro.storage.retriever.dto.ColumnValueItem;

import java.util.List;
import java.util.Locale;

/** The value column of a static value retriever: one list of rows for every locale. */
public class LocalizableColumnValue extends BaseLocalizableColumn {

    private static final long serialVersionUID = 1L;

    @Override
    public String getDefinitionElementName() {
        return "LocalizableColumnValue";
    }

    /**
     * @param fromIndex the first row; count the number of rows, -1 for all from fromIndex (a
     *        negative fromIndex is 0)
     * @return the column, labelled for the locale, with the rows in the range
     */
    public ColumnValueItem getDataSubset(Locale locale, int fromIndex, int count) {
        ColumnValueItem retVal = copyColumnValueItem(locale);
        retVal.getRowData().addAll(subList(item.getRowData(), fromIndex, count));
        return retVal;
    }

    static List<Object> subList(List<Object> rows, int fromIndex, int count) {
        // fromIndex is clamped to 0..size and a negative count takes every row from there. With 10
        // rows, (8, 5) gives rows 8 and 9, and (12, 3) gives none.
        int from = Math.min(Math.max(fromIndex, 0), rows.size());
        int to = count < 0 ? rows.size() : Math.min(rows.size(), from + count);
        // This is a view backed by rows, so callers copy it before keeping it.
        return rows.subList(from, to);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LocalizableColumnValue retVal = new LocalizableColumnValue();
        configureClone(retVal);
        return retVal;
    }
}
