package com.ralnoro.storage.simplesqlmodel;

/** A value operand that can also be evaluated to its value. */
public interface ValueOperandV2Interface extends ValueOperandInterface
{
}
