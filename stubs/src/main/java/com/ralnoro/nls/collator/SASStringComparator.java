// Stand-in for the platform's locale-aware string comparator, over java.text.Collator keys.
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Comparator;

public class SASStringComparator implements Comparator<String> {

    private final Collator collator;

    SASStringComparator(Collator collator) {
        this.collator = collator;
    }

    /** @return the order of the collation keys: negative, zero or positive (any magnitude) */
    public int compare(String a, String b) {
        return collator.getCollationKey(a).compareTo(collator.getCollationKey(b));
    }
}
