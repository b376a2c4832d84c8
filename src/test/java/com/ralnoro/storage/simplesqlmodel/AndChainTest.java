package com.ralnoro.storage.simplesqlmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 3: AND chains built and split. */
class AndChainTest {

    @Test
    void buildAndSplit() {
        Expression a = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("a"), new IntegerOperand(1));
        Expression b = new Expression(FormattedOperator.EQUAL_OPERATOR, new ColumnOperand("b"), new IntegerOperand(2));
        Expression c = new Expression(FormattedOperator.OR_OPERATOR, a, b);
        Expression anded = Expression.newAndedExpression(Arrays.asList(a, b, c), null);

        assertEquals("((((a = 1) AND (b = 2))) AND (((a = 1) OR (b = 2))))", anded.getOperandAsString(null));

        // the OR part is a leaf of the chain, not split further
        List<?> parts = Expression.getListFromAndedExpression(anded, null);
        assertEquals(3, parts.size());
        assertSame(a, parts.get(0));
        assertSame(b, parts.get(1));
        assertSame(c, parts.get(2));

        assertThrows(IllegalStateException.class, () -> Expression.newAndedExpression(Arrays.asList(a), null));
    }
}
