package com.ralnoro.storage.valueprovider;

import java.util.Locale;

/** Provides the values of a prompt, whole, by range, or by a search. */
public interface ValueProviderInterface {

    /**
     * start and count select a range of the values; valueType gives their form.
     */
    Object getValues(Locale locale, ValueType valueType, int start, int count) throws ValueProviderException;

    Object getValues(Locale locale, SearchCriteria search, int start, int count) throws ValueProviderException;
}
