/*
 * Represents a TCP/IP connection whose protocols, port, service and name are taken from a
 * TCPIPConnection metadata object when it is built with a metadata connection and an ID. The
 * object is reused from the metadata store when already there, otherwise fetched by a repository
 * query matching the ID. Remote and metadata errors are logged, and the object keeps the defaults
 * declared below.
 */
package com.ralnoro.management.servers.connections.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class TCPConnectionImpl extends ConnectionImpl
{
	private String m_strCommProtocol = "TCP"; 
	/**
	 * These defaults remain when no metadata is loaded: TCP with the Bridge application protocol,
	 * port 0 and the fixed name.
	 */
	private String m_strAppProtocol = "Bridge";
	private int m_iPort = 0; 
	private String m_strName = "TCP Connection";
	
	public TCPConnectionImpl(MetaServerConnection metaConn, 
			ServerInterface server, String ID)
	{
		super(metaConn, server, ID);
		// This lookup happens after super returns and after the field initializers reset the
		// protocol fields. It therefore overrides whatever the base lookup set through the
		// overridden setters.
		if(metaConn != null && ID != null)
			initializeMetadata();
	}
	
	private void initializeMetadata()
	{	
		try
		{
			TCPIPConnection conn = 
				(TCPIPConnection)MetadataFactory.getStore().getObject(getID());

			//Don't have this one in memory, therefore, retrieve it
			if(conn == null)
			{
				String strTemplate = 
					"<TEMPLATES><TCPIPConnection/></TEMPLATES>";
				String strXMLSelect = 
					"<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 8604;
	
				//Make the omi call for the info needed
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().
							getMetadataObjectsSubset(
									MetadataFactory.getStore(), 
									getMetaConnection().getReposId(), 
									"TCPIPConnection", 
									flags, strOptions, true);	
				
				// Only the first returned object is used. With no results conn stays null and the
				// check below exits without changes.
				if(objectList.size() > 0)
					conn = (TCPIPConnection)objectList.get(0);
			}
			
			if(conn == null)
				return;
			
			//Set the communication and application protocols
			setCommunicationProtocol(conn.getCommunicationProtocol());
			setApplicationProtocol(conn.getApplicationProtocol());
			
			//Set the port and service
			setPort(conn.getPort());
			// The port is kept in this class, while the service goes to the field inherited from
			// ConnectionImpl.
			setService(conn.getService());
			
			setName(conn.getName());
		}
		catch (MdException exc)
		{
			MetadataException mdExc = new MetadataException(exc);
			getLogger().severe(mdExc.getLocalizedMessage());
		}
		catch(RemoteException exc)
		{	
			getLogger().severe(exc.getLocalizedMessage());
			Workspace.getDefaultLogger().error(exc.getLocalizedMessage());
		}
	}

	public String getCommunicationProtocol() {
		return m_strCommProtocol;
	}

	public String getApplicationProtocol() {
		return m_strAppProtocol;
	}
	
	public int getPort() {
		return m_iPort;
	}

	public void setCommunicationProtocol(String commProtocol) {
		m_strCommProtocol = commProtocol;
	}

	public void setApplicationProtocol(String appProtocol) {
		m_strAppProtocol = appProtocol;
	}
	
	public void setPort(int port) {
		m_iPort = port;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		m_strName = name;
	}
}
