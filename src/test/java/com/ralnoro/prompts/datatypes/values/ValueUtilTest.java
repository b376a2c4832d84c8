/*
 * Checks that ValueUtil wraps each supported value kind in a persistable value that comes back
 * equal after XML persistence. roundTrip writes the value into a new DOM document, turns it into
 * text, and reads it back through PersistenceFactory. The tests cover a mixed list, typed arrays,
 * null, an unsupported object, and masked values, whose encoding name must survive the round trip.
 */
package com.ralnoro.prompts.datatypes.values;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.models.EncodingInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Persisted values for the value kinds the callers pass, and masked values. */
class ValueUtilTest {

    /**
     * The result is cast to BasePersistedValue so getValue can be compared with what went in.
     */
    private static BasePersistedValue roundTrip(PersistenceInterface value) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        value.write(doc);
        String xml = XmlUtil.documentToString(doc);
        return (BasePersistedValue) PersistenceFactory.newObjectFromXML(new StringReader(xml), null,
            PersistenceFactory.newReadingContext(null));
    }

    @Test
    void eachValueKindRoundTrips() throws Exception {
        // The date is 7 days plus 5 seconds after the epoch; the list also holds missing and
        // special values and a null element.
        List<Object> list = new ArrayList<Object>(Arrays.asList("a", 2, 3.5, Boolean.TRUE, new Date(86400000L * 7 + 5000),
            MissingValues.get(3), MissingValues._BLANK_, SpecialValues.OTHER, null));
        PersistenceInterface p = ValueUtil.getPersistableValue(list);
        assertTrue(p instanceof CollectionValue);
        // List equality checks every element's value, type and position after reading.
        assertEquals(list, roundTrip(p).getValue());

        // The casts throw unless the arrays come back with their element type, Integer[] or
        // String[], not Object[].
        assertArrayEquals(new Integer[] {1, 9}, (Integer[]) roundTrip(ValueUtil.getPersistableValue(new Integer[] {1, 9})).getValue());
        assertArrayEquals(new String[] {"a", "z"}, (String[]) roundTrip(ValueUtil.getPersistableValue(new String[] {"a", "z"})).getValue());
        assertTrue(ValueUtil.getPersistableValue(null) instanceof NullValue);
        // An object of a kind ValueUtil does not handle yields null, not an exception.
        assertNull(ValueUtil.getPersistableValue(new Object()));
    }

    @Test
    void maskedValueKeepsItsEncoding() throws Exception {
        // An anonymous EncodingInterface: getEncoding gives the encoding name and toString the
        // masked text.
        EncodingInterface secret = new EncodingInterface() {
            public String getEncoding() {
                return "sas002";
            }

            @Override
            public String toString() {
                return "masked-text";
            }
        };
        // An EncodingInterface value is wrapped as a MaskedValue that keeps its encoding name.
        MaskedValue v = (MaskedValue) ValueUtil.getPersistableValue(secret);
        assertEquals("sas002", v.getMaskedEncoding());
        MaskedValue read = (MaskedValue) roundTrip(v);
        assertEquals("sas002", read.getMaskedEncoding());
        assertEquals("masked-text", read.getValue());

        // A null encoding stays null after reading back.
        MaskedValue none = new MaskedValue(null);
        none.setValue("t");
        assertNull(((MaskedValue) roundTrip(none)).getMaskedEncoding());
        // The no-argument constructor gives "sas001", which is kept through the round trip.
        MaskedValue dflt = new MaskedValue();
        dflt.setValue("t");
        assertEquals("sas001", ((MaskedValue) roundTrip(dflt)).getMaskedEncoding());
        // An encoding name the class does not accept is refused in the constructor.
        assertThrows(IllegalArgumentException.class, () -> new MaskedValue("rot13"));
    }
}
