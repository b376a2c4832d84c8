package com.ralnoro.management.servers;

import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.servers.impl.ServerImpl;

import java.util.EventObject;

/**
 * This class define the event sent when a server is added, modified or removed in the ServerFactory.
 * 
 */
public class ServerFactoryEvent extends EventObject {
	/* Server ID */
	private String m_strID = null;

	/* The old server */
	private MetadataInterface m_svrOld = null;

	/* The new server */
	private MetadataInterface m_svrNew = null;

	/**
	 * Serialization ID for this event class; changing it breaks reading of previously serialized
	 * events.
	 */
	private static final long serialVersionUID = 8699511699466259577L;

	/**
	 * Constructor.
	 * @param source Object that fire event.
	 * @param serverID The unique Id of the server modified.
	 * @param oldServer The old server, null if it was added.
	 * @param newServer The new server, null if it was removed.
	 */
	public ServerFactoryEvent(Object source, String serverID,
			ServerInterface oldServer, ServerInterface newServer) {
		super(source);
		// The host ID comes from the new server when present, otherwise from the old one, so
		// removal events still get a keyed ID.
		String strHostID = null;
		if ( newServer != null ){
			// The cast assumes every ServerInterface passed here is a ServerImpl; any other
			// implementation throws ClassCastException.
			strHostID = ((ServerImpl)newServer).getHostID();
		}
		else if ( oldServer != null ){
			strHostID = ((ServerImpl)oldServer).getHostID();
		}
		// The ID reported for physical servers is the combined map key built from the server ID
		// and host ID, not the raw server ID.
		m_strID = ServerUtil.getServerMapKey(serverID,strHostID);
		m_svrOld = oldServer;
		m_svrNew = newServer;
	}
	
	/**
	 * Constructor.
	 * @param source Object that fire event.
	 * @param serverID The unique Id of the server modified.
	 * @param oldServer The old server, null if it was added.
	 * @param newServer The new server, null if it was removed.
	 */
	public ServerFactoryEvent(Object source, String serverID,
			LogicalServerInterface oldServer, LogicalServerInterface newServer) {
		super(source);
		// Logical server events keep the raw ID without any host part.
		m_strID = serverID;
		m_svrOld = oldServer;
		m_svrNew = newServer;
	}

	/**
	 * Gets the server unique ID.
	 * @return the server unique ID string.
	 */
	public String getServerID(){
		return m_strID;
	}

	/**
	 * Gets the old server that was modified or removed.
	 * @return the old server that was changed or removed.
	 */
	public MetadataInterface getOldServer(){
		return m_svrOld;
	}

	/**
	 * Gets the new server added or modified.
	 * @return The new server in the Server Factory.
	 */
	public MetadataInterface getNewServer(){
		return m_svrNew;
	}
}
