package com.ralnoro.storage.retriever;

import com.ralnoro.storage.retriever.dto.ColumnValueItem;

import java.util.List;
import java.util.Locale;

/** Retrieves columns of values, as a list of columns, for a locale. */
public interface ListValueRetriever {

    /**
     * @param fromIndex the first row; count the number of rows (-1 for all)
     * @return the columns, each with its rows in the range
     */
    List<ColumnValueItem> getValuesAsList(Locale locale, int fromIndex, int count);
}
