package com.ralnoro.management.servers.administrator;

import java.util.EventObject;

/**
 * This class defines the event sent when the state of a server changed.
 * 
 */
public class ServerStateEvent extends EventObject {
	/** Unknown server state. */
	public static final String UNKNOWN = ServerAdministratorInterface.UNKNOWN_STATE;
	/** Server is not started. */
	public static final String NOT_STARTED = ServerAdministratorInterface.NOT_STARTED_STATE;
	/** Server is start pending. */
	public static final String START_PENDING = ServerAdministratorInterface.START_PENDING_STATE;
	/** Server is started n running state. */
	public static final String STARTED = ServerAdministratorInterface.STARTED_STATE;
	/** Server is running. (same as started) */
	public static final String RUNNING = ServerAdministratorInterface.RUNNING_STATE;
	/** Server is pause pending. */
	public static final String PAUSE_PENDING = ServerAdministratorInterface.PAUSE_PENDING_STATE;
	/** Server is paused. */
	public static final String PAUSED = ServerAdministratorInterface.PAUSED_STATE;
	/** Server is resume pending. */
	public static final String RESUME_PENDING = ServerAdministratorInterface.RESUME_PENDING_STATE;
	/** Server is quiesce. */
	public static final String QUIESCED = ServerAdministratorInterface.QUIESCED_STATE;
	/** Server is stop pending. */
	public static final String STOP_PENDING = ServerAdministratorInterface.STOP_PENDING_STATE;
	/** Server is stopped. */
	public static final String STOPPED = ServerAdministratorInterface.STOPPED_STATE;

	/**
	 * Stays UNKNOWN only until the constructor runs, which always overwrites it, possibly with
	 * null.
	 */
	private String m_strServerState = UNKNOWN;

	/**
	 * Same serialization ID as ServerConnectionEvent.
	 */
	private static final long serialVersionUID = -1566844979085832439L;

	/**
	 * Constructor.
	 * 
	 * @param oSource Object that fire the event.
	 * @param state New state string of the server.
	 */
	public ServerStateEvent(Object oSource,String state) {
		super(oSource);
		m_strServerState = state;
	}

	/**
	 * Gets the new Server State.
	 * @return The new string representing the server state.
	 */
	public String getState() {
		return m_strServerState;
	}
}
