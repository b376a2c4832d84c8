/*
 * Holds a list of operands that is handed out whole through getVariableOperands and cannot be
 * rendered as one string.
 */
package com.ralnoro.storage.simplesqlmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the operands that are to be negated.
 *
 */
public class NottedOperand
    implements OperandInterface, MultiValueOperandInterface
{

    /**
     * Field operands
     *
     */
    private List operands;

    /**
     * Constructor NottedOperand
     *
     *
     * @param operand
     *
     */
    public NottedOperand(OperandInterface operand)
    {
        initOperandList();
        operands.add(operand);
    }

    /**
     * Constructor NottedOperand
     *
     *
     * @param operands
     *
     */
    public NottedOperand(List operands)
    {
        initOperandList();
        // The caller's elements are copied into this object's own list, so later changes to the
        // passed list are not seen here.
        this.operands.addAll(operands);
    }

    /**
     * Method initOperandList
     *
     */
    private synchronized void initOperandList()
    {
        // Each constructor calls this first, so the list exists before any element is added.
        if (operands == null)
        {
            operands = new ArrayList();
        }
    }

    /**
     * Method getOperandAsString
     *
     *
     * @return
     *
     */
    public String getOperandAsString(Map context)
    {
        // Callers must read the held operands through getVariableOperands; asking for one string
        // always fails.
        throw new IllegalStateException("Use getVariableOperands");
    }

    /**
     * Method getVariableOperands
     *
     *
     * @return
     *
     */
    public List getVariableOperands(Map context)
    {
        if (operands != null)
        {
            // The internal list itself is returned, so changes made by the caller change what this
            // object holds.
            return operands;
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }
}
