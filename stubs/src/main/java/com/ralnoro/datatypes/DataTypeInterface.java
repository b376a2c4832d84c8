// Stand-in for the platform's data type interface: a value to and from its persisted text.
package com.ralnoro.datatypes;

import java.text.ParseException;

public interface DataTypeInterface {

    /** @return the persisted text of a value of this type */
    String toPersistedString(Object value);

    /** @return the value of the persisted text */
    Object fromPersistedString(String text) throws ParseException;
}
