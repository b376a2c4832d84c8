/*
 * Holds the mutable state of one server session. On SessionStart, ServerSessionModel creates a
 * session with a start time and ACTIVE_STATE. On SessionEnd, it sets the end time and ENDED_STATE,
 * then removes the session from the server.
 */
package com.ralnoro.management.servers.sessions;

import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

import java.util.Calendar;
import java.util.logging.Logger;

public interface ServerSessionInterface {

	public final static int ACTIVE_STATE = 0;
	public final static int INACTIVE_STATE = 1;
	public final static int ENDED_STATE = 2;

	String getID();
	String getType();
	String getOwner();
	double getIdleTime();
	int getState();
	Calendar getStartTime();
	Calendar getEndTime();
	ServerMonitorInterface getServer();
	Logger getLogger();

	void setID(String value);
	void setType(String value);
	void setOwner(String value);
	void setIdleTime(double value);
	void setState(int value);
	void setStartTime(Calendar value);
	void setEndTime(Calendar value);
	void setServer(ServerMonitorInterface value);
	void setLogger(Logger value);

}
