package com.ralnoro.management;

import java.sql.Types;

/**
 * Life cycle object that holds a single option information, its name, type, and value.  This allows the type to define the value
 * For the type of STRING the value will be used directly.  However for a boolean, the value will be treated as a string 1 for true
 * 0 for false.  Any other value will default to false.
 */
public interface OptionInterface
{
	/**
	 * Type used to identify String option
	 */
	public static final int STRING_TYPE = Types.VARCHAR;
	
	/**
	 * Type used to identify Integer option
	 */
	public static final int INTEGER_TYPE = Types.INTEGER;
	
	/**
	 * Type used to identify Boolean option
	 */
	public static final int BOOLEAN_TYPE = Types.BOOLEAN;
	
	/**
	 * Type used to identify Date option
	 */
	public static final int DATE_TYPE = Types.DATE;
	
	/**
	 * Returns the name of this option announced by the plugin.
	 */
	public String getName();
	/**
	 * Returns the description of this option.
	 */
	public String getDesc();
	/**
	 * Returns the type of this option, this can be STRING_TYPE or BOOLEAN_TYPE
	 * If set to STRING_TYPE, the values can be anything.  If set to BOOLEAN_TYPE, then
	 * the value should be 0 or 1 as a string.
	 * @return the type of the option which can be STRING_TYPE or BOOLEAN_TYPE.
	 */
	public int getType();
	/**
	 * Returns the value for this option, which will depend on its type.
	 */
	public String getValue();
	/**
	 * If true users will be able to set values for this option.
	 */
	public boolean isWriteable();
	
	/**
	 * Sets the name of this option.
	 * @param name the name for the option.
	 */
	public void setName(String name);
	
	/**
	 * Sets the description of this option.
	 * @param desc the description of the option.
	 */
	public void setDesc(String desc);
	
	/**
	 * Sets the type for this option.
	 * @param type the type of the option which is STRING_TYPE or BOOLEAN_TYPE.
	 */
	public void setType(int type);
	
	/**
	 * Set the value of this option. For type STRING_TYPE, the value is used directly.  If type is BOOLEAN_TYPE,
	 * then the value should be 0 or 1 (as a string) and any other value will be treated as 0, false.
	 */
	public void setValue(String value);
	
	/**
	 * Set the value of this option as writeable or read-only.
	 */
	public void setIsWriteable(boolean flag);
}
