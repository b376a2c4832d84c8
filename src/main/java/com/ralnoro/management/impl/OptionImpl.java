/*
 * Plain holder for one option's name, description, type code, string value and writeable flag. The
 * setters store what they are given without checks, so the type is not matched against the listed
 * constants and boolean values are not normalized.
 */
package com.ralnoro.management.impl;

import com.ralnoro.management.OptionInterface;

/** Simple implementation of a container object to hold option values for a plugin interface.
 *
 */
public class OptionImpl implements OptionInterface
{
	private String m_strName = null;
	private String m_strDesc = "";
	private int m_iType = STRING_TYPE;
	private String m_strValue = null;
	/**
	 * Options start read-only until setIsWriteable(true) is called.
	 */
	private boolean m_bWriteable = false;
	
	public OptionImpl(String name, int type, String value)
	{
		setName(name);
		setType(type);
		setValue(value);
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	public String getDesc()
	{
		return m_strDesc;
	}
	
	public int getType()
	{
		return m_iType;
	}
	
	public String getValue()
	{
		return m_strValue;
	}
	
	public boolean isWriteable()
	{
		return m_bWriteable;
	}
	
	public void setName(String name)
	{
		m_strName = name;
	}
	
	public void setDesc(String desc)
	{
		m_strDesc = desc;
	}
	
	public void setType(int type)
	{
		m_iType = type;
	}
	
	public void setValue(String value)
	{
		m_strValue = value;
	}
	
	public void setIsWriteable(boolean flag)
	{
		m_bWriteable = flag;
	}
}
