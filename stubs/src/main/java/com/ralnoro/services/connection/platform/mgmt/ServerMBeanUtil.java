// Stand-in for the platform's server management utilities: Java values to and from CORBA Any values.
package com.ralnoro.services.connection.platform.mgmt;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;

public final class ServerMBeanUtil {
    private ServerMBeanUtil() {
    }

    /** The Java value an Any holds: String, Integer, Boolean, Double, Long, Short, Float; null for an empty Any. */
    public static Object anyObjectToObject(Any any) {
        switch (any.type().kind().value()) {
            case TCKind._tk_string: return any.extract_string();
            case TCKind._tk_wstring: return any.extract_wstring();
            case TCKind._tk_long: return Integer.valueOf(any.extract_long());
            case TCKind._tk_ulong: return Integer.valueOf(any.extract_ulong());
            case TCKind._tk_short: return Short.valueOf(any.extract_short());
            case TCKind._tk_boolean: return Boolean.valueOf(any.extract_boolean());
            case TCKind._tk_double: return Double.valueOf(any.extract_double());
            case TCKind._tk_float: return Float.valueOf(any.extract_float());
            case TCKind._tk_longlong: return Long.valueOf(any.extract_longlong());
            case TCKind._tk_null:
            case TCKind._tk_void: return null;
            default:
                throw new IllegalArgumentException("No Java value for an Any of kind " + any.type().kind().value());
        }
    }

    /** An Any made by the ORB holding the value (String, Integer, Boolean, Double, Long, Short, Float or null). */
    public static Any objectToAny(Object value, ORB orb) {
        Any any = orb.create_any();
        if (value == null) {
            return any;
        } else if (value instanceof String) {
            any.insert_string((String) value);
        } else if (value instanceof Integer) {
            any.insert_long(((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            any.insert_boolean(((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            any.insert_double(((Double) value).doubleValue());
        } else if (value instanceof Long) {
            any.insert_longlong(((Long) value).longValue());
        } else if (value instanceof Short) {
            any.insert_short(((Short) value).shortValue());
        } else if (value instanceof Float) {
            any.insert_float(((Float) value).floatValue());
        } else {
            throw new IllegalArgumentException("No Any for a value of " + value.getClass().getName());
        }
        return any;
    }
}
