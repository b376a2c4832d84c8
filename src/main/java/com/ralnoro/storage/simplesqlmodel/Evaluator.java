package com.ralnoro.storage.simplesqlmodel;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Evaluates a condition in memory against value operands. */
public interface Evaluator
{
    public boolean evaluateOperandsAsBoolean(List<ValueOperandV2Interface> operands, Locale locale, Map context);

    public Object evaluateOperands(List<ValueOperandV2Interface> operands, Locale locale, Map context);
}
