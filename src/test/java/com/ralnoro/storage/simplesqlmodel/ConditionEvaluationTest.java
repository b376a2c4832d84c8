/*
 * Evaluates conditions in memory rather than rendering them as query text. Expressions are built
 * from FormattedOperator constants and typed operands, then evaluated through
 * evaluateOperandsAsBoolean with an English locale and an empty context map. The cases cover
 * nested AND/OR inside a WhereClause, NOT, BETWEEN and LIKE, operands of different classes, and
 * ordering checks on strings and missing values.
 */
package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.MissingValues;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Conditions evaluated in memory; the comparison signs. */
class ConditionEvaluationTest {

    /**
     * Wraps the operands in one Expression and evaluates it with a null first argument, English
     * locale and an empty map. Every evaluation in this class passes those same values.
     */
    private static boolean eval(FormattedOperator op, ValueOperandV2Interface... operands) {
        return new Expression(op, Arrays.asList(operands)).evaluateOperandsAsBoolean(null, Locale.ENGLISH, new HashMap<Object, Object>());
    }

    @Test
    void whereClauseEvaluatesNestedAndOr() {
        // yes is 3 = 3 (true) and no is 2.0 < 1.0 (false); both are reused inside larger
        // conditions.
        Expression yes = new Expression(FormattedOperator.EQUAL_OPERATOR, new IntegerOperand(3), new IntegerOperand(3));
        Expression no = new Expression(FormattedOperator.LESS_THAN_OPERATOR, new DoubleOperand(2), new DoubleOperand(1));
        WhereClause where = new WhereClause();
        where.setCondition(new Expression(FormattedOperator.OR_OPERATOR,
            new Expression(FormattedOperator.AND_OPERATOR, yes, no), yes));
        // (true AND false) OR true gives true.
        assertTrue(where.evaluateOperandsAsBoolean(null, Locale.ENGLISH, new HashMap<Object, Object>()));

        where.setCondition(new Expression(FormattedOperator.AND_OPERATOR, yes, no));
        // Dropping the OR leaves true AND false, which gives false.
        assertFalse(where.evaluateOperandsAsBoolean(null, Locale.ENGLISH, new HashMap<Object, Object>()));
        // The operator is called directly here and answers a Boolean object: NOT false gives TRUE.
        assertEquals(Boolean.TRUE, FormattedOperator.NOT_OPERATOR.evaluateOperands(
            Arrays.<ValueOperandV2Interface>asList(new BooleanOperand(false)), Locale.ENGLISH, null));
    }

    @Test
    void rangeLikeAndMixedTypes() {
        // Three dates one day apart: the epoch, plus 86400000 ms, plus twice that.
        Date d1 = new Date(0), d2 = new Date(86400000L), d3 = new Date(2 * 86400000L);
        // The first operand is the tested value and the next two are the bounds: day 1 lies
        // between day 0 and day 2.
        assertTrue(eval(FormattedOperator.BETWEEN_OPERATOR, new DateOperand(d2), new DateOperand(d1), new DateOperand(d3)));
        // Day 2 is outside the bounds day 0 to day 1, so the result is false.
        assertFalse(eval(FormattedOperator.BETWEEN_OPERATOR, new DateOperand(d3), new DateOperand(d1), new DateOperand(d2)));
        // "ab" LIKE "cabd" is asserted true even though neither string holds a wildcard character.
        assertTrue(eval(FormattedOperator.LIKE_OPERATOR, new StringOperand("ab"), new StringOperand("cabd")));
        // operands of different classes never compare
        assertFalse(eval(FormattedOperator.EQUAL_OPERATOR, new IntegerOperand(1), new DoubleOperand(1)));
    }

    /** Comparators may answer any negative or positive number, not only -1 and 1. */
    @Test
    void comparisonsUseTheSignOfCompareTo() {
        List<String> words = Arrays.asList("apple", "zebra");
        // "zebra" sorts after "apple", so GREATER_THAN holds with the operands in that order.
        assertTrue(eval(FormattedOperator.GREATER_THAN_OPERATOR, new StringOperand(words.get(1)), new StringOperand(words.get(0))));
        assertTrue(eval(FormattedOperator.LESS_THAN_OPERATOR, new StringOperand(words.get(0)), new StringOperand(words.get(1))));
        // In the MissingValues stub, get(2), get(4) and get(6) are .A, .C and .E, in that order.
        SpecialValueOperand a = new SpecialValueOperand(MissingValues.get(2));
        SpecialValueOperand c = new SpecialValueOperand(MissingValues.get(4));
        SpecialValueOperand e = new SpecialValueOperand(MissingValues.get(6));
        // .A before .C gives true for LESS_THAN.
        assertTrue(eval(FormattedOperator.LESS_THAN_OPERATOR, a, c));
        // The exclusive form needs .C strictly inside .A to .E.
        assertTrue(eval(FormattedOperator.BETWEEN_OPERATOR_EXCLUSIVE, c, a, e));
        // .E lies outside .A to .C, so NOT_BETWEEN is true.
        assertTrue(eval(FormattedOperator.NOT_BETWEEN_OPERATOR, e, a, c));
    }
}
