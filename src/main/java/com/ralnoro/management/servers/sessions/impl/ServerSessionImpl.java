package com.ralnoro.management.servers.sessions.impl;

import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.sessions.ServerSessionInterface;
import com.ralnoro.management.servers.sessions.administrator.ServerSessionAdministratorInterface;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the attributes of one server session and serves as both its read view and its
 * administrator view; ending is left to subclasses.
 */
public class ServerSessionImpl implements ServerSessionInterface, ServerSessionAdministratorInterface {

	// Session attributes:
	private ServerMonitorInterface m_server 		= null;
	/**
	 * Type starts as an empty string and the numeric fields start at zero, so callers never see
	 * null for them, while the ID, owner, server and times stay null until set.
	 */
	private String m_strSessionID 			= null;
	private String m_strType				= "";
	private String m_strOwner 				= null;
	private double m_dblIdleTime				= 0.0;
	private int    m_intState				= 0;
	/**
	 * The start and end times are stored and returned as the same Calendar objects the caller
	 * supplied, so changing one of them outside this class changes the session.
	 */
	private Calendar  m_cdrStartTime			= null;
	private Calendar m_cdrEndTime			= null;
	
	//The session Logger
	private Logger m_logger					= null;
		
	/**
	 * Constructs a server session with the specified server, session ID, and owner.
	 *
	 * @param server  the server on which this session is or was running.
	 * @param sessionID  the session ID.
	 * @param owner  the id of the user who controls the session.
	 */
	public  ServerSessionImpl(ServerMonitorInterface server,
							  String sessionID,
							  String owner) {
		// The setters are public and can be overridden, so a subclass override also runs during
		// construction, before the subclass fields are initialised.
		setServer(server);		
		setID(sessionID);
		setOwner(owner);
		// The logger is named after the runtime class, so every session of the same class shares
		// one logger.
		setLogger(Logger.getLogger(this.getClass().getName()));
		// Because the logger is shared, this level change applies to every logger user of that
		// class, not just this session.
		getLogger().setLevel(Level.ALL);
		
	}
	
	/**
	 * Gets the ID of this session.
	 *
	 * @return the session ID.
	 */
	public String getID() {
		return m_strSessionID;
	}
	
	/**
	 * Gets the type of this session.
	 *
	 * @return the type.
	 */
	public String getType() {
		return m_strType;
	}
	
	/**
	 * Gets the id of the user who controls this session.
	 *
	 * @return the user ID.
	 */
	public String getOwner() {
		return m_strOwner;
	}

	/**
	 * Gets the amount of time this session has been idle.
	 *
	 * @return the idle time.
	 */
	public double getIdleTime() {
		return m_dblIdleTime;
	}
	
	/**
	 * Gets the state of this session.
	 *
	 * @return the state.
	 */
	public int getState() {
		return m_intState;
	}
	
	/**
	 * Gets the date and time when this session was started.
	 *
	 * @return the date and time when this session was started, or null if it
	 * is not set.
	 */
	public Calendar getStartTime() {
		return m_cdrStartTime;
	}
	
	/**
	 * Gets the date and time when this session ended.
	 *
	 * @return the date and time when this session ended, or null if it
	 * is not set.
	 */
	public Calendar getEndTime() {
		return m_cdrEndTime;
	}
	
	/**
	 * Gets the server associated with this session.
	 *
	 * @return the server, or null if the server is not yet set.
	 */
	public ServerMonitorInterface getServer() {
		return m_server;
	}

	/**
	 * Sets the ID of the Session to the specified value.
	 *
	 * @param ID id of the ServerSession to be set
	 */
	public void setID(String ID) {
		m_strSessionID = ID;
	}
	
	/**
	 * Sets the type of the Session to the specified value.
	 *
	 * @param type type of the ServerSession to be set
	 */
	public void setType(String type) {
		m_strType = type;
	}
	
	/**
	 * Sets the owner of the Session to the specified value.
	 *
	 * @param owner owner of the ServerSession to be set
	 */
	public void setOwner(String owner) {
		m_strOwner = owner;
	}

	/**
	 * Sets the idle time of the Session to the specified value.
	 *
	 * @param idleTime idle time of the ServerSession to be set
	 */
	public void setIdleTime(double idleTime) {
		m_dblIdleTime = idleTime;
	}
	
	/**
	 * Sets the state of the Session to the specified value.
	 *
	 * @param state status of the ServerSession to be set
	 */
	public void setState(int state) {
		m_intState = state;
	}
	
	/**
	 * Sets the start time of the Session to the specified value.
	 *
	 * @param time start time of the ServerSession to be set
	 */
	public void setStartTime(Calendar time) {
		m_cdrStartTime = time;
	}
	
	/**
	 * Sets the end time of the Session to the specified value.
	 *
	 * @param time end time of the ServerSession to be set
	 */
	public void setEndTime(Calendar time) {
		m_cdrEndTime = time;
	}
	
	/**
	 * Sets the server of the Session to the specified value.
	 *
	 * @param server server of the ServerSession to be set
	 */
	public void setServer(ServerMonitorInterface server) {
		m_server = server;
	}

	/**
	 * Ends this session. This base implementation cannot end a session and
	 * always throws.
	 *
	 * @throws ServerException always.
	 */
	public void end() throws ServerException {
		// Subclasses that can reach the server override this; callers must expect a
		// ServerException from plain sessions.
		throw new ServerException("Cannot end session!");
	}

	/**
	 * Gets the logger.
	 *
	 * @return the logger.
	 */
	public Logger getLogger() {
		return m_logger;
	}
	
	/**
	 * Sets the logger.
	 *
	 * @param logger  the logger.
	 */
	public void setLogger(Logger logger) {
		m_logger = logger;
	}


}
