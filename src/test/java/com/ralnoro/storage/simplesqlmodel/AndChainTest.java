/*
 * Tests that Expression.newAndedExpression nests a list of conditions into left-leaning AND pairs,
 * and that getListFromAndedExpression flattens such a chain back into its original parts in order.
 * An OR node counts as one leaf.
 */
package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** AND chains built and split. */
class AndChainTest {

    @Test
    void buildAndSplit() {
        Expression a = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("a"), new IntegerOperand(1));
        Expression b = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("b"), new IntegerOperand(2));
        Expression c = new Expression(FormattedOperator.LIKE_OPERATOR, new ColumnOperand("c"), new StringOperand("x%"));
        Expression anded = Expression.newAndedExpression(Arrays.asList(a, b, c), null);

        // a and b are joined first, and that pair gets an extra set of parentheses before c is
        // ANDed on.
        assertEquals("((((a = 1) AND (b = 2))) AND (c LIKE \"x%\"))", anded.getOperandAsString(new java.util.HashMap<Object, Object>()));

        List<?> parts = Expression.getListFromAndedExpression(anded, null);
        assertEquals(3, parts.size());
        // assertSame checks that the split returns the very objects passed in.
        assertSame(a, parts.get(0));
        assertSame(b, parts.get(1));
        assertSame(c, parts.get(2));

        // A one-element list is rejected with IllegalStateException instead of being returned
        // unwrapped.
        assertThrows(IllegalStateException.class, () -> Expression.newAndedExpression(Arrays.asList(a), null));
    }

    @Test
    void anOrPartIsKeptWhole() {
        Expression a = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("a"), new IntegerOperand(1));
        Expression bOrC = new Expression(FormattedOperator.OR_OPERATOR,
            new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("b"), new IntegerOperand(2)),
            new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("c"), new IntegerOperand(3)));
        assertEquals(Arrays.asList(a, bOrC),
            Expression.getListFromAndedExpression(Expression.newAndedExpression(Arrays.asList(a, bOrC), null), null));
        // A lone non-AND expression comes back as a one-element list.
        assertEquals(Arrays.asList(bOrC), Expression.getListFromAndedExpression(bOrC, null));
    }
}
