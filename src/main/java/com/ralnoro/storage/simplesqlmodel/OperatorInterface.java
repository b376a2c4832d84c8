package com.ralnoro.storage.simplesqlmodel;

import java.util.List;
import java.util.Map;

/** An operator that renders its operands as query text. */
public interface OperatorInterface
{
    /**
     * @param operands the OperandInterface operands
     * @param context a Map of context passed on to the operands
     * @return the operator applied to the rendered operands
     */
    public String formatOperands(List operands, Map context);
}
