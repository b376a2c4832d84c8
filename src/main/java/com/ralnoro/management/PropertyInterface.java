package com.ralnoro.management;

/**
 * A specialized MetadataInterface that will help by providing configuration
 * capabilities for a Property object.
 */
public interface PropertyInterface extends MetadataInterface
{
	/**
	 * Returns the name of this property.
	 */
	public String getPropertyName();
	/**
	 * Returns the delimiter of this property.
	 */
	public char getDelimiter();
	
	/**
	 * Returns the default value for this property.
	 */
	public String getDefaultValue();
	/**
	 * Returns  an array of values associated to this property.
	 */
	public String[] getValues();
	/**
	 * Returns the useValueOnly property.
	 */
	public boolean useValueOnly();
	/**
	 * Returns the SQL type of value of this property.
	 */
	public int getSQLType();
	
	/**
	 * Returns the maximum length of the default value of this property.
	 */
	public int getMaxLength();
	
	/**
	 * Sets the name of this property.
	 * @param propertyName the name to set for this property.
	 */
	public void setPropertyName(String propertyName);
	
	/**
	 * Sets the delimiter for this property.
	 * @param delimiter the delimiter between this property value and its name.
	 */
	public void setDelimiter(char delimiter);
	
	/**
	 * Sets a default value for this property.
	 * @param defaultValue the default value of this property
	 */
	public void setDefaultValue(String defaultValue);
	
	/**
	 * Adds values to the property.  Any previous values are erased
	 * by the setValues method.
	 * @param values values to add to current property.
	 */
	public void setValues(String[] values);
	
	/**
	 * Sets the value for the UseValue field of the property.
	 * @param flag true if to use value only.
	 */
	public void setIsUseValueOnly(boolean flag);
	
	/**
	 * Sets the SQL type of the value for this property.
	 * @param type the SQL data type for the property's value.
	 */
	public void setSQLType(int type);

	/**
	 * Sets the maximum length of the value of this property.
	 * @param maxLength the maximum length allowed for this property.
	 */
	public void setMaxLength(int maxLength);
}
