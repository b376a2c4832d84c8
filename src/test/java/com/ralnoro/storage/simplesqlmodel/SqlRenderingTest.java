/*
 * Renders a SelectStatement and bare Expressions as query text and compares the whole strings. The
 * expr and col helpers shorten building operator trees from column names and literal operands.
 * Where clause parts are joined with Expression.newAndedExpression and attached to the statement
 * before getSelectStatement builds the text. Any change to quoting, parenthesis nesting, literal
 * formats or operator spelling shows up as a mismatch in one of these long expected strings.
 */
package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A select statement and its where clause rendered as query text. */
class SqlRenderingTest {

    /**
     * Milliseconds in one day, used to build GMT dates a whole number of days after the epoch.
     */
    private static final long DAY = 86400000L;

    /**
     * Turns the varargs into the operand list that the Expression constructor takes.
     */
    private static Expression expr(OperatorInterface op, OperandInterface... operands) {
        return new Expression(op, Arrays.asList(operands));
    }

    private static ColumnOperand col(String name) {
        return new ColumnOperand(name);
    }

    @Test
    void selectWithEveryOperandAndOperatorFamily() {
        SelectStatement select = new SelectStatement();
        select.setTable("sales");
        select.setDistinct(true);
        // region carries the sort order "ASCENDING", which ends up as the order by clause. "my
        // col" has a space in its name and a format, and is rendered as put('my col'n, dollar8.).
        select.setColumns(new ArrayList<Object>(Arrays.asList(new ColumnInfo("region", "ASCENDING"),
            new ColumnInfo("my col", null, "dollar8."))));
        // One part per operand or operator kind. The expected text shows the embedded quote
        // doubled ("Ea""st"), day 40 shown as 10FEB1970, the LIKE pattern trimmed from " J% " to
        // "J%", and 13 h plus 5 min shown as '13:05:00't. MissingValues.get(5) is .D, the blank
        // becomes "c is null", ALL becomes the constant 1, and 5 prints as 5.0.
        List<Object> parts = Arrays.asList(
            new Expression(FormattedOperator.EQUAL_OPERATOR, col("region"), new StringOperand("Ea\"st")),
            expr(FormattedOperator.BETWEEN_OPERATOR, col("d"), new DateOperand(new Date(0)), new DateOperand(new Date(40 * DAY))),
            expr(FormattedOperator.IN_OPERATOR, col("n"), new NottedOperand(Arrays.asList(new IntegerOperand(1), new IntegerOperand(2)))),
            new Expression(FormattedOperator.LIKE_OPERATOR, col("name"), new StringOperand(" J% ")),
            expr(MultiValueFormattedOperator.EQUAL_OPERATOR, col("t"), new TimeOperand(new Date(13 * 3600000L + 300000)),
                new TimestampOperand(new Date(40 * DAY + 1000))),
            new Expression(FormattedOperator.EQUAL_OPERATOR, col("x"), new SpecialValueOperand(MissingValues.get(5))),
            new Expression(FormattedOperator.EQUAL_OPERATOR, col("c"), new SpecialValueOperand(MissingValues._BLANK_)),
            new Expression(FormattedOperator.EQUAL_OPERATOR, col("c"), new SpecialValueOperand(SpecialValues.ALL)),
            expr(FormattedOperator.NOT_OPERATOR, new Expression(FormattedOperator.GREATER_THAN_OPERATOR, col("amt"), new DoubleOperand(5))));
        WhereClause where = new WhereClause();
        where.setCondition(Expression.newAndedExpression(parts, null));
        select.setWhereClause(where);

        // An empty context map is passed; the expected text depends only on the operands.
        String sql = select.getSelectStatement(new HashMap<Object, Object>());

        assertEquals("select distinct region, put('my col'n, dollar8.) from sales where ((((((((((((((((region = \"Ea\"\"st\")"
            + " AND (d BETWEEN '01JAN1970'd AND '10FEB1970'd))) AND (NOT(n IN (1, 2))))) AND (name LIKE \"J%\")))"
            + " AND ( ( t = '13:05:00't )  OR  ( t = '10FEB1970:00:00:01'dt ) ))) AND (x = .D))) AND (c is null)))"
            + " AND (1))) AND (NOT(amt > 5.0))) order by region ASCENDING", sql);
    }

    @Test
    void otherValueAndMultiValueNotAndDateGroups() {
        HashMap<Object, Object> ctx = new HashMap<Object, Object>();
        // The OTHER special value renders as the constant 0.
        assertEquals("0", new Expression(FormattedOperator.EQUAL_OPERATOR, col("c"),
            new SpecialValueOperand(SpecialValues.OTHER)).getOperandAsString(ctx));
        // a notted multi-value list negates the whole OR of the groups
        assertEquals("NOT( ( c = \"a\" )  OR  ( c = \"b\" ) )", expr(MultiValueFormattedOperator.EQUAL_OPERATOR, col("c"),
            new NottedOperand(Arrays.asList(new StringOperand("a"), new StringOperand("b")))).getOperandAsString(ctx));
        // date operators take a start and an end per value
        assertEquals(" ( d < '01JAN1970'd )  AND  ( d < '03JAN1970'd ) ", expr(MultiValueFormattedOperator.DATE_LESS_THAN_OPERATOR,
            col("d"), new DateOperand(new Date(0)), new DateOperand(new Date(DAY)), new DateOperand(new Date(2 * DAY)),
            new DateOperand(new Date(3 * DAY))).getOperandAsString(ctx));
    }
}
