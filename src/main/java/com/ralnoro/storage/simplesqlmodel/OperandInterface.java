package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

/**
 * Interface OperandInterface
 *
 *
 */
public interface OperandInterface
{
	
	/**
	 * When this String is present in the Map passed to getOperandAsString, 
	 * String operands will trim leading and trailing white space before 
	 * outputting their values.
	 */
	public static final String _SAS_CONTEXT_TRIM_STRINGS = "_SAS_CONTEXT_TRIM_STRINGS";
	    
	/**
	 * Method getOperandAsString
	 *
	 *
	 * @return
	 *
	 */
    public String getOperandAsString (Map context);

}
