package com.ralnoro.storage.retriever;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** A value column written with its rows; a type without persisted values is skipped (a mended slip). */
class LocalizableColumnValueTest {

    private static LocalizableColumnValue column(ValueDataType type, Object... rows) {
        ColumnValueItem i = new ColumnValueItem();
        i.setName("flag");
        i.setLocale("en");
        i.setLabel("Flag");
        i.setDataType(type);
        i.setRowData(new ArrayList<Object>(Arrays.asList(rows)));
        LocalizableColumnValue c = new LocalizableColumnValue();
        c.setData(i);
        return c;
    }

    private static String toXml(LocalizableColumnValue c) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        c.write(doc);
        return XmlUtil.documentToString(doc);
    }

    @Test
    void rowsRoundTrip() throws Exception {
        LocalizableColumnValue read = (LocalizableColumnValue) PersistenceFactory.newObjectFromXML(
            new StringReader(toXml(column(ValueDataType.INTEGER, 4, 5, 6))), null, PersistenceFactory.newReadingContext(null));
        ColumnValueItem sub = read.getDataSubset(Locale.ENGLISH, 1, 5);
        assertEquals("Flag", sub.getLabel());
        assertEquals(Arrays.asList(5, 6), sub.getRowData());
    }

    @Test
    void typeWithoutPersistedValueDoesNotHang() {
        String xml = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> toXml(column(ValueDataType.BOOLEAN, true, false)));
        assertFalse(xml.contains("<Values>"), xml);
    }
}
