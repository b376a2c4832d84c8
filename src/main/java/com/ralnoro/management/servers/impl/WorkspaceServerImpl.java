package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.WorkspaceServerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * 
 * Wrapper class for a Workspace server 
 */
public class WorkspaceServerImpl extends SpawnedServerImpl
						implements WorkspaceServerInterface
{

	/**
	 * Defaults used when neither metadata nor server parameters give host and port.
	 */
	private String m_strHost	= "localhost";
	private int m_port   		= 8591;
	private String m_strCode	= "proc options;run;";
	private String m_strServerType = "Workspace";

	protected static WAdminResource bundle = new WAdminResource(WorkspaceServerImpl.class);

	public WorkspaceServerImpl(MetaServerConnection metaConn, String ID, 
			Properties serverParms, 
			UserContextInterface user)
	{
		super(metaConn, ID, serverParms, user);

		initialize(serverParms);
	}
        
        public WorkspaceServerImpl(MetaServerConnection metaConn, String ID, String hostID,
                Properties serverParms, 
                UserContextInterface user)
        {
		super(metaConn, ID, hostID, serverParms, user);

		initialize(serverParms);
        }
		
	/**
	 * Method to initialize this instance with the corresponding server parameters 
	 * @param serverParms the server resource definition
	 */
	private void initialize(Properties serverParms)
	{
		initialize();
           
		//if serverParms provided, override default values:
		setServerParms(serverParms);
	}

	/**
	 * Method to get all the default attributes from the metadata and
	 * initialize this object.
	 */
	private void initialize()
	{
		// The pooled subclass starts from a different default port. A positive port found in the
		// connections below still overrides it.
		if (this instanceof PooledWorkspaceServerImpl)
                {
			m_port = 8641;
                        m_strServerType = "Pooled Workspace";
                }

		// This runs before the connection scan, so the host always comes from getHost().
		m_strHost = getHost();
		
		ConnectionInterface[] connectionArray = getConnections();

                int connIndex = 0;

		// Takes the first connection with a positive port. With no connections, or none with a
		// positive port, m_port is left at the last value read, or at the default when the array
		// is empty.
		while (connIndex < connectionArray.length)
                {
                    m_port = connectionArray[connIndex].getPort();

                    if (m_port > 0)
                        break; //just use first port found
                    
                    ++connIndex;
                }
        }

	
	/**
	 * Method to perform simple Workspace validation
	 * Simple level validation verifies that the Workspace's port is listening.
	 */
	public void validateSimple() throws ServerValidatorException
	{
		// Calling initialize() again re-reads host and port, so changes made after construction
		// are picked up. The server parameters are then applied again on top of them.
		initialize(getServerParms());
        ServerValidatorUtil.validateServerPing(m_strServerType, getLogger(), m_strHost, m_port, 1);		
	}
	
	/**
	 * Method to performs Extended Workspace validation
	 * Extended validation connects to the server and submits code
	 * to ensure that it fully works. 
	 */
	public void validateExtended() throws ServerValidatorException
	{
		initialize();
		
		ConnectionFactoryConfiguration cxfConfig = null;
		ConnectionFactoryInterface cxf;
		com.ralnoro.services.connection.ConnectionInterface cx = null;
		ConnectionFactoryAdminInterface admin;
		
		try{
			LogicalServerInterface logicalServer = getInfoLogicalServer();
			// Connects directly to the host and port of this server rather than through the
			// logical server's pool.
			cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer, ServerUtil.getServerURI(this), m_strHost, m_port, false);
            cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, m_strServerType, getUserContext(), getLogger(), 1);
            ServerValidatorUtil.validateWorkspaceServerCodeSubmit(cx, m_strServerType, m_strCode, getLogger(), 2);
		}
        catch (ServiceException exc)
        {   
            throw logServerValidatorException(exc, "Extended", 1);
        }
		catch (RemoteException exc)
		{
			throw logServerValidatorException(exc, "Extended", 1);
		}
        finally
        {
            admin = null;

            try
            {		
                //get admininterface and shutdown to drop connection
                if (cxfConfig != null)
                {
                    cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
                    admin = cxf.getAdminInterface();
                }
            }
            catch (ConnectionFactoryException exc)
            {
        	throw logServerValidatorException(exc, "Extended", 1);
            }
            finally
            {
                if (cx != null)
                    cx.close();
                
                if (admin != null)
                    admin.shutdown();
            }
        }
	}

	/*
	 * @see com.ralnoro.management.servers.impl.SpawnedServerImpl#setServerParms()
	 * 
	 */
	public void setServerParms(Properties serverParms)
	{
		super.setServerParms(serverParms);

		if (getServerParms() == null)
			return;

        // Host and port parameters apply only without a metadata connection, because otherwise
        // metadata supplies them.
        if (getMetaConnection() == null)
        {   //no metadata connection: take host and port from the server parameters
            String strHost = (String)getServerParms().get("host");
			
            if (strHost != null)
                m_strHost = strHost;
            
            String strPort = (String)getServerParms().get("port");
            
            if (strPort != null)
                m_port = Integer.valueOf(strPort).intValue();
        }
		
		String strCode = (String)getServerParms().get("code");
		
		if (strCode != null)
			m_strCode = strCode;
	}
}
