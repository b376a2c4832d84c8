/*
 * Represents a COM connection whose protocols and name are filled from repository metadata when it
 * is built with both a metadata connection and an ID. The base constructor first runs its own
 * generic lookup. This class then looks up a COMConnection object, reusing one already in the
 * metadata store or else querying the repository by ID. Lookup failures are logged and leave the
 * defaults below in place.
 */
package com.ralnoro.management.servers.connections.impl;

import com.ralnoro.management.MetadataException;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class COMConnectionImpl extends ConnectionImpl
{
	private String m_strCommProtocol = "TCP";
	private String m_strAppProtocol = "COM";
	/**
	 * Stays -1 unless setPort is called, because the metadata lookup here never reads a port.
	 */
	private int m_iPort = -1; 
	private String m_strName = "COM Connection";
	
	public COMConnectionImpl(MetaServerConnection metaConn, 
			ServerInterface server, String ID)
	{
		super(metaConn, server, ID);
		// Runs after super returns, once this class's field initializers have assigned their
		// defaults. Those initializers replace any protocol values the base lookup wrote through
		// the overridden setters, so this lookup decides the final protocols.
		if(metaConn != null && ID != null)
			initializeMetadata();
	}
	
	private void initializeMetadata()
	{	
		try
		{
			COMConnection conn = 
				(COMConnection)MetadataFactory.getStore().getObject(getID());

			//Don't have this one in memory, therefore, retrieve it
			if(conn == null)
			{
				String strTemplate = 
					"<TEMPLATES><COMConnection/></TEMPLATES>";
				String strXMLSelect = 
					"<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				String strOptions = strTemplate + strXMLSelect;
				int flags = 8604;
	
				//Make the omi call for the info needed
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().
							getMetadataObjectsSubset(
									MetadataFactory.getStore(), 
									getMetaConnection().getReposId(), 
									"COMConnection", 
									flags, strOptions, true);	
				
				if(objectList.size() > 0)
					conn = (COMConnection)objectList.get(0);
			}
			
			// Reached with null when the store had no object and the query returned an empty list.
			// The method returns and the defaults are kept.
			if(conn == null)
				return;

			//Set the communication and application protocols
			setCommunicationProtocol(conn.getCommunicationProtocol());
			setApplicationProtocol(conn.getApplicationProtocol());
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
