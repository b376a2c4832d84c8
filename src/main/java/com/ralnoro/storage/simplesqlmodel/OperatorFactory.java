package com.ralnoro.storage.simplesqlmodel;

import java.util.Iterator;
import java.util.Map;

/**
 * Maps the shared operator constants to and from the type strings they are persisted by: the keys
 * of {@link FormattedOperator#getOperatorMap()} (e.g. "And") and of
 * {@link MultiValueFormattedOperator#getOperatorMap()} (e.g. "MultiValueFormattedOperator:Equal").
 */
final class OperatorFactory
{
    private OperatorFactory()
    {
    }

    /** @return the operator of the type string, or null when none has it */
    static OperatorInterface getOperatorByType(String type)
    {
        // FormattedOperator is searched first, so a type string present in both maps resolves to
        // its entry.
        OperatorInterface op = FormattedOperator.getOperatorMap().get(type);
        if (op == null)
        {
            // The map is raw, so a value that is not an OperatorInterface fails here with a
            // ClassCastException.
            op = (OperatorInterface) MultiValueFormattedOperator.getOperatorMap().get(type);
        }
        return op;
    }

    /** @return the type string of a shared operator constant, or null for any other operator */
    static String getOperatorType(OperatorInterface operator)
    {
        String type = findKey(FormattedOperator.getOperatorMap(), operator);
        return type != null ? type : findKey(MultiValueFormattedOperator.getOperatorMap(), operator);
    }

    private static String findKey(Map map, Object value)
    {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            // The match is by identity, so only the shared constant instances are found and an
            // equal but separate operator gives null.
            if (e.getValue() == value)
            {
                return (String) e.getKey();
            }
        }
        return null;
    }
}
