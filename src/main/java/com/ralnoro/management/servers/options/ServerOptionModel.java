package com.ralnoro.management.servers.options;

import com.ralnoro.management.impl.ModelImpl;

import java.util.List;
import java.util.Vector;

/**
 * Use this model to fire events when an option of a server changes.
 * Use 1 instance of this model for every server.
 */
public class ServerOptionModel extends ModelImpl implements ServerOptionModelInterface {

/**
 * Register a listener to receive notifications of a change to a server option.
 * ServerOptionEvent is fired when an option changes.
 * 
 * @param listener com.ralnoro.management.servers.options.ServerOptionListener
 */
public synchronized void addServerOptionListener(ServerOptionListener listener) {
	// Only adding is synchronized here, while removing and firing are not, unlike
	// ServerSessionModel where all three are.
	getListenerList().add(listener);
}

/**
 * Remove a listener previously registered to receive notifications of a change to a server option.
 * 
 * @param listener com.ralnoro.management.servers.options.ServerOptionListener
 */
public void removeServerOptionListener(ServerOptionListener listener) {
	getListenerList().remove(listener);
}

/**
 * Fire a ServerOptionEvent.
 * 
 * @param event com.ralnoro.management.servers.options.ServerOptionEvent
 */
public void fireServerOptionEvent(ServerOptionEvent event) {
	// Iterates over a copy so that a listener can add or remove listeners during the callback
	// without disturbing this loop.
	List listenerList = new Vector();
	listenerList.addAll(getListenerList());
	for (int i = 0; i < listenerList.size(); i++) {
		ServerOptionListener listener = (ServerOptionListener) listenerList.get(i);
		listener.serverOptionChanged(event);
	}
}

}
