package com.ralnoro.storage.simplesqlmodel;

import java.util.Locale;
import java.util.Map;

/** A value operand that can also be evaluated to its value. */
public interface ValueOperandV2Interface extends ValueOperandInterface
{
    public Object evaluateOperand(Locale locale, Map context);
}
