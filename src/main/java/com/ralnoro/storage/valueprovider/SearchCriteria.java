package com.ralnoro.storage.valueprovider;

import java.io.Serializable;

/** What a value provider searches its values for: a text that values contain, with or without case. */
public class SearchCriteria implements Serializable {

    /**
     * Fixed so serialized criteria stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
