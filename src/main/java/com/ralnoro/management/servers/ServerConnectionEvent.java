package com.ralnoro.management.servers;

import java.util.EventObject;

/**
 * This class define the event sent when the state of the server connection changed.
 * 
 */
public class ServerConnectionEvent extends EventObject {
	/** The connection state for disconnected. */
	public static final int DISCONNECTED = 0;
	/** The connection state for connected. */
	public static final int CONNECTED = 1;

	/**
	 * Stored as a boolean, so getState can only ever report CONNECTED or DISCONNECTED.
	 */
	private boolean m_bState = false;

	/**
	 * This value is also used by ServerStateEvent; both classes serialize with the same ID.
	 */
	private static final long serialVersionUID = -1566844979085832439L;

	/**
	 * Constructor.
	 * 
	 * @param oSource Object that fire the event.
	 * @param state New state of the server connection.
	 */
	public ServerConnectionEvent(Object oSource,boolean state) {
		super(oSource);
		m_bState = state;
	}

	/**
	 * Gets the new server connection state.
	 * @return The new state of the server connection.
	 */
	public int getState() {
		// Maps true to CONNECTED (1) and false to DISCONNECTED (0).
		return m_bState ? CONNECTED : DISCONNECTED;
	}
}
