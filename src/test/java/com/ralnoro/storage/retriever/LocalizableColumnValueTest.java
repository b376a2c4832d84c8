/*
 * Checks that value and label columns built from one ColumnValueItem survive a round trip and
 * still answer row and label queries. The trip goes through an XML document via write and
 * PersistenceFactory, or through Java object streams. The column helper fills the item and hands
 * the same column back. The toXml and fromXml helpers are chained, so every assertion runs against
 * the object that was read back, not the one that was built.
 */
package com.ralnoro.storage.retriever;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Value and label columns written with their rows and read back, through XML and Java serialization. */
class LocalizableColumnValueTest {

    /**
     * Fills a fresh item with fixed name "flag", locale "en" and label "Flag", plus the given type
     * and rows. It returns the same column it was given, and the type parameter lets a caller keep
     * LocalizableColumnValue or LocalizableColumnLabel without a cast.
     */
    private static <C extends BaseLocalizableColumn> C column(C c, ValueDataType type, Object... rows) {
        ColumnValueItem i = new ColumnValueItem();
        i.setName("flag");
        i.setLocale("en");
        i.setLabel("Flag");
        i.setDataType(type);
        // Arrays.asList is fixed-size, so the rows are copied into an ArrayList before they are
        // handed to the item.
        i.setRowData(new ArrayList<Object>(Arrays.asList(rows)));
        c.setData(i);
        return c;
    }

    private static String toXml(BaseLocalizableColumn c) throws Exception {
        // An empty DOM document is created for each call, so the column is the only thing written
        // into it.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        c.write(doc);
        return XmlUtil.documentToString(doc);
    }

    private static Object fromXml(String xml) throws Exception {
        // A new reading context is made for each parse, so nothing is shared between reads.
        return PersistenceFactory.newObjectFromXML(new StringReader(xml), null, PersistenceFactory.newReadingContext(null));
    }

    @Test
    void rowsRoundTrip() throws Exception {
        LocalizableColumnValue read = (LocalizableColumnValue) fromXml(toXml(column(new LocalizableColumnValue(), ValueDataType.INTEGER, 4, 5, 6)));
        // The rows are 4, 5, 6. Starting at index 1 with the bound 5 running past the last row,
        // the test expects only [5, 6] rather than a failure.
        ColumnValueItem sub = read.getDataSubset(Locale.ENGLISH, 1, 5);
        assertEquals("Flag", sub.getLabel());
        assertEquals(Arrays.asList(5, 6), sub.getRowData());
    }

    @Test
    void booleanRowsRoundTrip() throws Exception {
        LocalizableColumnValue read = (LocalizableColumnValue) fromXml(toXml(column(new LocalizableColumnValue(), ValueDataType.BOOLEAN, true, false)));
        // The range 0, -1 is expected to give every row, in order, with the Boolean values kept as
        // Booleans.
        assertEquals(Arrays.asList(true, false), read.getDataSubset(Locale.ENGLISH, 0, -1).getRowData());
    }

    @Test
    void labelColumnKeepsItsLocaleLabels() throws Exception {
        LocalizableColumnLabel label = column(new LocalizableColumnLabel(), ValueDataType.STRING, "Apple", "Pear");
        // German labels are added beside the English rows that the helper set under "en".
        label.addLabels(Locale.GERMAN, Arrays.<Object>asList("Apfel", "Birne"));
        LocalizableColumnLabel read = (LocalizableColumnLabel) fromXml(toXml(label));
        // Locale.GERMANY (de_DE) has no labels of its own, so this asserts a fallback to the
        // labels added under Locale.GERMAN (de).
        assertEquals(Arrays.asList("Apfel", "Birne"), read.getDataSubset(Locale.GERMANY, 0, -1).getRowData());
        // English still returns the helper's own rows, so adding German labels must not replace
        // them.
        assertEquals(Arrays.asList("Apple", "Pear"), read.getDataSubset(Locale.ENGLISH, 0, -1).getRowData());
    }

    /** The header has logged during the XML write; the copy logs again when it is written. */
    @Test
    void javaSerializationGivesAnEqualCopy() throws Exception {
        LocalizableColumnValue c = column(new LocalizableColumnValue(), ValueDataType.STRING, "a", "b");
        // The XML of the original is taken before serialization, so the copy has a reference text
        // to match.
        String xml = toXml(c);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(c);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // The deserialized column must write the very same XML text as the original.
            assertEquals(xml, toXml((LocalizableColumnValue) in.readObject()));
        }
    }
}
