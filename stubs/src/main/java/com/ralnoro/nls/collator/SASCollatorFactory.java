// Stand-in for the platform's collator factory: a comparator for a locale's collation.
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Locale;

public final class SASCollatorFactory {

    private SASCollatorFactory() {
    }

    /** @param locale the locale; null takes the default locale */
    public static SASStringComparator createCollator(Locale locale) {
        return new SASStringComparator(Collator.getInstance(locale != null ? locale : Locale.getDefault()));
    }
}
