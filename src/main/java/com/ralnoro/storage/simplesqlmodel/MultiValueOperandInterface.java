package com.ralnoro.storage.simplesqlmodel;

import java.util.List;
import java.util.Map;

/** An operand that stands for several operands, which an operator expands in place. */
public interface MultiValueOperandInterface
{
    /**
     * The context is the one given to the expansion. Returned operands may themselves be
     * multi-value and are expanded again.
     */
    public List getVariableOperands(Map context);
}
