package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the persistable operators: expands multi-value operands before formatting.
 */
public abstract class BaseOperator extends AbstractPersistence implements OperatorInterface
{
    public BaseOperator()
    {
    }

    /**
     * @see #expandOperandsInList(List, Map)
     */
    public List expandOperands(List operands, Map context)
    {
        return expandOperandsInList(operands, context);
    }

    /**
     * Returns a new, modifiable list in which each multi-value operand is replaced by its variable
     * operands (expanded in turn). A {@link NottedOperand} is replaced by
     * {@link FormattedOperator#NOT_FLAG_OPERAND} followed by its operands, so the operator negates
     * its result.
     */
    public static List expandOperandsInList(List operands, Map context)
    {
        // The size is only a starting capacity, because expansion can make the result longer than
        // the input.
        List out = new ArrayList(operands.size());
        for (Object operand : operands)
        {
            if (operand instanceof MultiValueOperandInterface)
            {
                // The flag comes before the operand's expansion. Each nested notted operand adds
                // its own flag.
                if (operand instanceof NottedOperand)
                {
                    out.add(FormattedOperator.NOT_FLAG_OPERAND);
                }
                // Operands returned by a multi-value operand are expanded in turn, so they must
                // never lead back to the same operand.
                out.addAll(expandOperandsInList(((MultiValueOperandInterface) operand).getVariableOperands(context), context));
            }
            else
            {
                out.add(operand);
            }
        }
        return out;
    }
}
