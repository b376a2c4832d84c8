/*
 * Serves as the base for the connection types, holding the settings they share and leaving
 * protocols and port to subclasses. Given a metadata connection and an ID, the constructor loads
 * the generic Connection object for that ID, from the metadata store or else by a repository
 * query. It copies the object's kind, protocols and authentication settings into this object.
 * Subclass constructors then run their own type-specific lookup. Metadata and remote errors are
 * logged and the defaults are kept.
 */
package com.ralnoro.management.servers.connections.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.impl.MetadataImpl;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public abstract class ConnectionImpl extends MetadataImpl
	implements ConnectionInterface
{
	/**
	 * Defaults to SAS, and stays SAS when the loaded object is none of the three known connection
	 * classes.
	 */
	private int m_iType = SAS;
	private String m_strService = "";
	/**
	 * Kept when the loaded connection has no domain, because the domain name is copied only when
	 * it is non-null.
	 */
	private String m_strAuthDomain = "DefaultAuth";
	private String m_strAuthType = "user/password";
	private ServerInterface m_server = null;
	
	public ConnectionImpl(MetaServerConnection metaConn, 
			ServerInterface server, String ID) 
	{
		super(metaConn, ID);
		setServer(server);
		// Without both a metadata connection and an ID, no lookup runs and this class's fields
		// keep their defaults.
		if(metaConn != null && ID != null)
			initializeMetadata();
	}

	private void initializeMetadata()
	{	
		try
		{
			Connection conn = 
				(Connection)MetadataFactory.getStore().getObject(getID());

			//Don't have this one in memory, therefore, retrieve it
			if(conn == null)
			{
				// The template requests the Connection together with its Domain, which the
				// authentication domain is read from below. The XMLSELECT limits the results to
				// the object whose ID matches.
				String strTemplate = 
					"<TEMPLATES><Connection><Domain/></Connection></TEMPLATES>";
				String strXMLSelect = 
					"<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 8604;
	
				//Make the omi call for the info needed
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().
							getMetadataObjectsSubset(
									MetadataFactory.getStore(), 
									getMetaConnection().getReposId(), 
									"Connection", 
									flags, strOptions, true);	
				
				// Only the first match is used. An empty result returns at once, leaving all the
				// defaults.
				if(objectList.size() > 0)
					conn = (Connection)objectList.get(0);
				else
					return;
			}
			
			//Set the type of the connection
			if(conn instanceof TCPIPConnection)
				setType(TCP);
			else if(conn instanceof COMConnection)
				setType(COM);
			else if(conn instanceof SASClientConnection)
				setType(SAS);
							
			//Set the communication and application protocols
			setCommunicationProtocol(conn.getCommunicationProtocol());
			// These setters dispatch to the subclass while it is still being constructed, before
			// its field initializers assign their defaults.
			setApplicationProtocol(conn.getApplicationProtocol());
			
			//Set the authentication domain and type
			if(conn.getDomain() != null)
				setAuthenticationDomain(conn.getDomain().getName());
			setAuthenticationType(conn.getAuthenticationType());
		}
		catch (MdException exc)
		{
			// The MdException is wrapped so its MetadataException message can be logged. Nothing
			// is rethrown, so construction still completes.
			MetadataException mdExc = new MetadataException(exc);
			getLogger().severe(mdExc.getLocalizedMessage());
		}
		catch(RemoteException exc)
		{	
			getLogger().severe(exc.getLocalizedMessage());
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}

	public int getType() {
		return m_iType;
	}

	public abstract String getCommunicationProtocol();
	public abstract String getApplicationProtocol();
	public abstract int getPort();

	public String getService() {
		return m_strService;
	}

	public String getAuthenticationDomain() {
		return m_strAuthDomain;
	}

	public String getAuthenticationType() {
		return m_strAuthType;
	}
	
	public ServerInterface getServer() {
		return m_server;
	}

	public void setType(int type) {
		m_iType = type;
	}

	public abstract void setCommunicationProtocol(String protocol);
	public abstract void setApplicationProtocol(String protocol);
	public abstract void setPort(int port);

	public void setService(String service) {
		m_strService = service;
	}

	public void setAuthenticationDomain(String domain) {
		m_strAuthDomain = domain;
	}

	public void setAuthenticationType(String type) {
		m_strAuthType = type;
	}
	
	public void setServer(ServerInterface server) {
		m_server = server;
	}	
}
