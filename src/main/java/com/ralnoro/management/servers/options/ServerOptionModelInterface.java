package com.ralnoro.management.servers.options;

import com.ralnoro.management.ModelInterface;

/**
 * Use this model to fire events when an option of a server changes.
 * Use 1 instance of this model for every server.
 */
public interface ServerOptionModelInterface extends ModelInterface {

/**
 * Register a listener to receive notifications of a change to a server option.
 * ServerOptionEvent is fired when an option changes.
 * 
 * @param listener com.ralnoro.management.servers.options.ServerOptionListener
 */
public void addServerOptionListener(ServerOptionListener listener);

/**
 * Remove a listener previously registered to receive notifications of a change to a server option.
 * 
 * @param listener com.ralnoro.management.servers.options.ServerOptionListener
 */
public void removeServerOptionListener(ServerOptionListener listener);

/**
 * Fire a ServerOptionEvent.
 * 
 * @param event com.ralnoro.management.servers.options.ServerOptionEvent
 */
public void fireServerOptionEvent(ServerOptionEvent event);

}
