// Stand-in for the platform's missing-value-to-text transform: the value as written in a query.
package com.ralnoro.util.transforms;

import com.ralnoro.MissingValues;

public class MissingValuesToStringTransform implements TransformInterface {

    public static final MissingValuesToStringTransform defaultInstance = new MissingValuesToStringTransform();

    /** @return the query text of a MissingValues (e.g. ".A", "' '"); other objects as toString(). */
    public Object transform(Object o) {
        if (o instanceof MissingValues)
            return MissingValues.toQueryString((MissingValues) o);
        return o == null ? null : o.toString();
    }
}
