/*
 * Checks a LocalizableColumn that holds one ColumnValueItem per locale. Lookups by a more specific
 * locale fall back to a broader one, and the answers must be the same after an XML round trip
 * through write and PersistenceFactory. Localizable properties keyed by indexed row-label names
 * replace individual rows of one locale and leave the other rows as they were.
 */
package com.ralnoro.storage.valueretriever;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** A column's rows per locale, with fallback, kept through XML. */
class LocalizableColumnTest {

    /**
     * Builds an item named "region" of type STRING. The rows are added through the list that
     * getRowData returns, and the later assertions rely on them being there.
     */
    private static ColumnValueItem item(String locale, String label, Object... rows) {
        ColumnValueItem i = new ColumnValueItem();
        i.setName("region");
        i.setDataType(ValueDataTypeEnum.STRING);
        i.setLocale(locale);
        i.setLabel(label);
        i.getRowData().addAll(Arrays.asList(rows));
        return i;
    }

    @Test
    void rowsPerLocaleWithFallbackSurviveXml() throws Exception {
        // The column starts from the en_US item; the French rows are added as a second item.
        LocalizableColumn column = LocalizableColumn.newColumn(item("en_US", "Region", "East", "West"));
        column.addColumnValueItem(item("fr", "Région", "Est", "Ouest"));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        column.write(doc);
        LocalizableColumn read = (LocalizableColumn) PersistenceFactory.newObjectFromXML(
            new StringReader(XmlUtil.documentToString(doc)), null, PersistenceFactory.newReadingContext(null));

        // Both the built column and the one read back must answer every lookup the same way.
        for (LocalizableColumn c : Arrays.asList(column, read)) {
            // en_US matches the first item exactly.
            ColumnValueItem us = c.getColumnValueItem(Locale.US);
            assertEquals("Region", us.getLabel());
            assertEquals(Arrays.asList("East", "West"), us.getRowData());
            // fr_CA has no rows of its own: the French ones are taken
            ColumnValueItem ca = c.getColumnValueItem(Locale.CANADA_FRENCH);
            assertEquals("Région", ca.getLabel());
            assertEquals(Arrays.asList("Est", "Ouest"), ca.getRowData());
            // The fallback item reports the locale that was asked for (fr_CA), not fr, while
            // keeping the French label, rows and data type.
            assertEquals("fr_CA", ca.getLocale());
            assertEquals(ValueDataTypeEnum.STRING, ca.getDataType());
        }
    }

    @Test
    void translatingSomeRowsKeepsTheOthers() throws Exception {
        LocalizableColumn column = LocalizableColumn.newColumn(item("en_US", "Region", "East", "West", "North"));
        column.addColumnValueItem(item("fr", "Région", "Est", "Ouest", "Nord"));
        PropertyMap map = new PropertyMap();
        // The property name is built from "rowLabel" and index 1, so only the second row is
        // targeted.
        map.setProperty(PropertyMap.makeIndexedPropertyName("rowLabel", 1), "OUEST");
        column.setLocalizableProperties(Locale.FRENCH, map);
        // Rows 0 and 2 keep their French text and row 1 becomes "OUEST": Est, OUEST, Nord.
        assertEquals(Arrays.asList("Est", "OUEST", "Nord"), column.getColumnValueItem(Locale.FRENCH).getRowData());
    }
}
