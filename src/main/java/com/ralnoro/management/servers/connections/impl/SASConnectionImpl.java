/*
 * Represents a SAS client connection whose protocols, port, service and name are read from a
 * SASClientConnection metadata object when it is built with a metadata connection and an ID. That
 * object comes from the metadata store if present, otherwise from a repository query on the ID.
 * Failures are logged and leave the field defaults, so the port then stays 0.
 */
package com.ralnoro.management.servers.connections.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class SASConnectionImpl extends ConnectionImpl
{
	private String m_strCommProtocol = "SAS";
	private String m_strAppProtocol = "";
	private int m_iPort = 0; 
	private String m_strName = "SAS Connection";
	
	public SASConnectionImpl(MetaServerConnection metaConn, 
			ServerInterface server, String ID)
	{
		super(metaConn, server, ID);
		// Runs after the base constructor and after this class's field initializers, so values
		// read here are the ones that remain, not the ones the base lookup passed to the
		// overridden setters.
		if(metaConn != null && ID != null)
			initializeMetadata();
	}
	
	private void initializeMetadata()
	{	
		try
		{
			SASClientConnection conn = 
				(SASClientConnection)MetadataFactory.getStore().getObject(getID());

			//Don't have this one in memory, therefore, retrieve it
			if(conn == null)
			{
				String strTemplate = 
					"<TEMPLATES><SASClientConnection/></TEMPLATES>";
				String strXMLSelect = 
					"<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 8604;
	
				//Make the omi call for the info needed
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().
							getMetadataObjectsSubset(
									MetadataFactory.getStore(), 
									getMetaConnection().getReposId(), 
									"SASClientConnection", 
									flags, strOptions, true);	
				
				// A non-empty result supplies its first element. An empty one leaves conn null,
				// and the method returns before changing any field.
				if(objectList.size() > 0)
					conn = (SASClientConnection)objectList.get(0);
			}
			
			if(conn == null)
				return;
			
			//Set the communication and application protocols
			setCommunicationProtocol(conn.getCommunicationProtocol());
			setApplicationProtocol(conn.getApplicationProtocol());
			
			//Set the port and service
			setPort(conn.getPort());
			// setService is the inherited base setter, so the service is stored in ConnectionImpl
			// while the port stays in this class.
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
