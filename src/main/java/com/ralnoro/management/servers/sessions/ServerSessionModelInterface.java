package com.ralnoro.management.servers.sessions;

import com.ralnoro.management.ModelInterface;

/**
 * Use this interface to provide the underlying model implementation for server 
 * sessions.
 * <P>
 * This is the model that classes should use to delegate to, for all server session 
 * related operations, such as adding a new listeners, removing existing listeners, 
 * and firing events.
 * <P>
 * There should be 1 instance of this class created by each server and resides at 
 * the highest level in the server hierarchy.
 */
public interface ServerSessionModelInterface extends ModelInterface {

/**
 * Register a listener to receive notifications of a server session's activity. 
 * ServerSessionEvent is fired when a server session starts or when it ends.
 * 
 * @param listener com.ralnoro.management.servers.sessions.ServerSessionListener
 */
public void addServerSessionListener(ServerSessionListener listener);


/**
 * Remove a listener previously registered to receive notifications of a server session's activity.
 * 
 * @param listener com.ralnoro.management.servers.sessions.ServerSessionListener
 */
public void removeServerSessionListener(ServerSessionListener listener);


/**
 * Fire a ServerSessionEvent. 
 * 
 * @param event com.ralnoro.management.servers.sessions.ServerSessionEvent
 */
public void fireServerSessionEvent(ServerSessionEvent event);

}
