package com.ralnoro.management.servers.options;

import java.util.EventObject;

public class ServerOptionEvent extends EventObject {

	private String m_strName = null;
	/**
	 * Holds 12 only until the constructor runs, since every constructor overwrites it.
	 */
	private int m_iType = 12;
	private String m_strValue = null;


	/**
	 * ServerOptionEvent constructor.
	 * 
	 * @param oSource java.lang.Object
	 * @param strName java.lang.String
	 * @param iType int
	 * @param strValue java.lang.String
	 */
	public ServerOptionEvent(Object oSource, String strName, int iType, String strValue) {
		// The source is the option that changed; IOMServerOptionImpl passes itself.
		super(oSource);
		m_strName = strName;
		m_iType = iType;
		m_strValue = strValue;
	}

	/**
	 * getName method.
	 * 
	 * @return strName java.lang.String
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * getType method.
	 * 
	 * @return iType int
	 */
	public int getType() {
		return m_iType;
	}

	/**
	 * getValue method.
	 * 
	 * @return strValue java.lang.String
	 */
	public String getValue() {
		return m_strValue;
	}

	/**
	 * ServerSessionEvent declares the same value; each class is serialized on its own, so the
	 * match has no effect.
	 */
	private static final long serialVersionUID = -3066030182492725154L;

}
