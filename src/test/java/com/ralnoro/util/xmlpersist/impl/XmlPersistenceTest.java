/*
 * Round-trips a WhereClause and its expressions through XML and through Java object streams. It
 * also checks how the reader treats unknown elements and bad timestamp attributes. The static
 * toXml and fromXml helpers write a PersistenceInterface into a fresh DOM document and parse text
 * back with a caller-given reading context; LocalizedValuesTest reuses them. Passing the context
 * in lets a test inspect what the reader noted, such as unknown element names, after a parse.
 */
package com.ralnoro.util.xmlpersist.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.simplesqlmodel.ColumnOperand;
import com.ralnoro.storage.simplesqlmodel.DateOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.storage.simplesqlmodel.FormattedOperator;
import com.ralnoro.storage.simplesqlmodel.StringOperand;
import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** An object graph written to XML and read back, and through Java serialization. */
class XmlPersistenceTest {

    /** a = "x" AND b <> "x" AND d >= date, with the one "x" operand shared by both parts */
    private static WhereClause graph(StringOperand shared) {
        // The same StringOperand object is placed in e1 and e2, so the writer meets it twice.
        Expression e1 = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("a"), shared);
        Expression e2 = new Expression(FormattedOperator.NOT_EQUAL_OPERATOR, new ColumnOperand("b"), shared);
        Expression e3 = new Expression(FormattedOperator.GREATER_THAN_EQUAL_OPERATOR, new ColumnOperand("d"),
            new DateOperand(new Date(86400000L * 3)));
        WhereClause where = new WhereClause();
        where.setCondition(Expression.newAndedExpression(Arrays.asList(e1, e2, e3), null));
        return where;
    }

    /**
     * Package-private so other tests in this package can share it.
     */
    static String toXml(PersistenceInterface obj) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        obj.write(doc);
        return XmlUtil.documentToString(doc);
    }

    /**
     * The caller supplies the reading context, so it can look at the context after the parse.
     */
    static PersistenceInterface fromXml(String xml, PromptsReadingContext rc) throws Exception {
        return PersistenceFactory.newObjectFromXML(new StringReader(xml), null, rc);
    }

    @Test
    void graphWithRepeatedObjectRoundTrips() throws Exception {
        WhereClause where = graph(new StringOperand("x"));
        String xml = toXml(where);
        // The shared operand's second appearance is written as a StringOperandUse element with a
        // ref attribute instead of a second full copy.
        assertTrue(xml.contains("<StringOperandUse ref="), xml);

        PromptsReadingContext rc = PersistenceFactory.newReadingContext(null);
        WhereClause read = (WhereClause) fromXml(xml, rc);

        // Both clauses are rendered with an empty map and must give identical text.
        assertEquals(where.getWhereClause(new java.util.HashMap<Object, Object>()), read.getWhereClause(new java.util.HashMap<Object, Object>()));
        // With three parts, the condition's first operand is the AND of e1 and e2, so this path
        // reaches e1 and the next line reaches e2.
        Expression first = (Expression) ((Expression) ((Expression) read.getCondition()).getOperands().get(0)).getOperands().get(0);
        Expression second = (Expression) ((Expression) ((Expression) read.getCondition()).getOperands().get(0)).getOperands().get(1);
        // The ref must resolve to the very object read the first time, not to an equal copy.
        assertSame(first.getOperands().get(1), second.getOperands().get(1));
        // A well-formed document leaves no unknown elements on the context.
        assertTrue(rc.getUnknownElements().isEmpty());
    }

    @Test
    void javaSerializationGoesThroughTheXmlForm() throws Exception {
        WhereClause where = graph(new StringOperand("y"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(where);
        }
        Object copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = in.readObject();
        }
        // The copy must be a new object whose rendered clause equals the original's.
        assertNotSame(where, copy);
        assertEquals(where.getWhereClause(new java.util.HashMap<Object, Object>()), ((WhereClause) copy).getWhereClause(new java.util.HashMap<Object, Object>()));
    }

    @Test
    void unknownNestedElementIsNotedAndSkipped() throws Exception {
        // NoSuchThing is not a known element and sits between the two real operands.
        String xml = "<Expression version=\"1.0\" operator=\"Equal\"><Operands><ColumnOperand columnName=\"a\"/>"
            + "<NoSuchThing/><IntegerOperand><Value><Integer value=\"7\"/></Value></IntegerOperand></Operands></Expression>";
        PromptsReadingContext rc = PersistenceFactory.newReadingContext(null);
        Expression e = (Expression) fromXml(xml, rc);
        // The unknown element is skipped, so only the column and the integer remain: "a = 7".
        assertEquals("a = 7", e.getOperandAsString(new java.util.HashMap<Object, Object>()));
        // The reader records the skipped element by its name on the context.
        assertEquals(Arrays.asList("NoSuchThing"), rc.getUnknownElements());
        // An unknown element at the root has nothing to be skipped inside, and the parse fails
        // with a SAXException.
        assertThrows(SAXException.class, () -> fromXml("<NoSuchThing/>", PersistenceFactory.newReadingContext(null)));
    }

    /** A bad timestamp attribute is reported as a SAXException. */
    @Test
    void badTimestampAttributeGivesSaxException() throws Exception {
        // The attributes are fed in by hand so that a single attribute parse can be tested without
        // a document.
        AttributesProvider provider = PersistenceFactory.newAttributesProvider(PersistenceFactory.newReadingContext(null), 1, null, null);
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute("", "", "when", "CDATA", "2021-03-05T13:05:00Z");
        attrs.addAttribute("", "", "bad", "CDATA", "yesterday");
        provider.reinitializeForConsumptionOfAttributes(attrs);
        // The value is the instant's epoch milliseconds: whole days times 86400000 plus 13 h 05
        // min, which is 47100000 ms.
        assertEquals(1614949500000L, provider.consumeTimestampAttr("when", null).getTime());
        // "yesterday" cannot be parsed, and the ParseException is kept as the cause of the
        // SAXException.
        SAXException e = assertThrows(SAXException.class, () -> provider.consumeTimestampAttr("bad", null));
        assertTrue(e.getCause() instanceof java.text.ParseException);
    }
}
