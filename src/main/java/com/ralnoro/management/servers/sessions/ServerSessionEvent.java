/*
 * Reports that a server session started or ended, carrying its ID and owner. ServerSessionModel
 * reads the type to choose which listener method to call.
 */
package com.ralnoro.management.servers.sessions;

import java.util.EventObject;

public class ServerSessionEvent extends EventObject {
	public static final int START = 0;
	public static final int END = 1;

	private int m_type = -1;
	private String m_strID = null;
	private String m_strOwner = null;

	public ServerSessionEvent(Object oSource, int iType, String strID, String strOwner) {
		super(oSource);
		// Any type other than START (0) or END (1) throws here, so a constructed event never keeps
		// the -1 default.
		switch (iType) {
			case START:
			case END:
				m_type = iType;
				m_strID = strID;
				m_strOwner = strOwner;
				break;
			default :
				throw new IllegalArgumentException("Argument 'type' should be one of the following: ServerSessionEvent.START, ServerSessionEvent.END");
		}
	}

	public int getType() {
		return m_type;
	}

	public String getID() {
		return m_strID;
	}

	public String getOwner() {
		return m_strOwner;
	}

	private static final long serialVersionUID = -3066030182492725154L;

}
