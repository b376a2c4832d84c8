/*
 * Validates a single ABM server by pinging its host and port and then opening an authenticated
 * connection to it. Host, port and authentication domain come from the server's connection
 * metadata through initialize when a metadata connection exists. Without one, they come from the
 * "authdomain", "host" and "port" parameters. The constructors call initialize first and
 * setServerParms second, so parameter values take effect only when metadata is absent. Both
 * validate methods reread the metadata before checking.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.Properties;

public class ABMServerImpl extends SpawnedServerImpl
{
    /**
     * These defaults stay in effect only when neither the connections nor the parameters supply a
     * value.
     */
    private String m_strAuthDomain = "DefaultAuth";
    private String m_strHost = "localhost";
    private int m_port = 6785;
    private String m_strResource = "0";
    protected static WAdminResource    bundle = new WAdminResource(ABMServerImpl.class);
    
    public ABMServerImpl(MetaServerConnection metaConn,String ID,Properties properties,UserContextInterface user)
    {
        super(metaConn,ID,properties,user);
        this.initialize();
        this.setServerParms(properties);
    }

    public ABMServerImpl(MetaServerConnection metaConn, String ID,String hostID,Properties properties,UserContextInterface user)
    {
        super(metaConn,ID,hostID,properties,user);
        this.initialize();
        this.setServerParms(properties);
    }
    
    /**
     * Takes the first non-null authentication domain and the first positive port from the
     * connection list, and the host from the server itself. With an empty list the domain and port
     * keep their previous values. If connections exist but none qualifies, each field ends with
     * the last connection's value, which may be null or 0.
     */
    private void initialize()
    {
        ConnectionInterface[] connectionArray = getConnections();
        for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
        {
            m_strAuthDomain = connectionArray[connIndex].getAuthenticationDomain();
            if (m_strAuthDomain != null)
            {
                break;
            }
        }        
        
        m_strHost = getHost();
        
        // get the listening port
        for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
        {
            m_port = connectionArray[connIndex].getPort();
            if (m_port > 0)
            {
                break;
            }
        }
    }
    
    public void validateSimple() throws ServerValidatorException
    {
        // Rereads connections each time when there is a metadata connection; otherwise host, port
        // and domain values taken from parameters are kept.
        if (this.getMetaConnection() != null)
            this.initialize();
        // Uses the host and port held in the fields, for example localhost and 6785 when nothing
        // overrides the defaults.
        ServerValidatorUtil.validateServerPing("ABM", this.getLogger(), m_strHost, m_port, 1);
    }
    
    /**
     * Builds one bridge server from the current fields, connects to it to prove it is reachable
     * with the domain and user context, and then releases the connection and the admin interface.
     */
    public void validateExtended() throws ServerValidatorException
    {
        if (this.getMetaConnection() != null)
            this.initialize();

        ConnectionFactoryConfiguration cxfConfig = null;
        com.ralnoro.services.connection.ConnectionInterface cx = null;
        ConnectionFactoryAdminInterface admin = null;
        try
        {
	        Server bridgeServer = new BridgeServer(this.getType(),
	                m_strHost,
	                m_port);
	        bridgeServer.setDomain(m_strAuthDomain);
	        // The resource option defaults to "0" unless a "resource" parameter was given without
	        // a metadata connection.
	        bridgeServer.setOption("resource",m_strResource);
	
	        cxfConfig = new ManualConnectionFactoryConfiguration(bridgeServer);
	
	        cx = ServerValidatorUtil.validateABMServerMakeConnection(cxfConfig, "ABM", m_strAuthDomain, this.getUserContext(), getLogger(), 1);
        }
        catch (Throwable e)
        {
            try
            {
                if (cxfConfig != null)
                {
                    ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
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
                {
                    cx.close();
                }
                if (admin != null)
                {
                    admin.shutdown();
                }
            }
            throw e;
        }
        
        // On success the factory's admin interface is fetched only so that the finally block can
        // shut it down together with the validation connection.
        try
        {
            ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
            admin = cxf.getAdminInterface();
        }
        catch (ConnectionFactoryException exc)
        {
            throw logServerValidatorException(exc, "Extended", 1);
        }
        finally
        {
            if (cx != null)
            {
                cx.close();
            }
            if (admin != null)
            {
                admin.shutdown();
            }
        }
    }

    public void setServerParms(Properties serverParms)
    {
        super.setServerParms(serverParms);
        
        if (this.getServerParms() == null)
        {
            return;
        }
        
        // When metadata is available, connection values come from initialize and these parameters
        // are ignored; the resource option is ignored too.
        if (this.getMetaConnection() == null)
        {
            String strAuthDomain;
            strAuthDomain = (String) this.getServerParms().get("authdomain");
            if (strAuthDomain != null)
                m_strAuthDomain = strAuthDomain;
            
            String strHost;
            strHost = (String) this.getServerParms().get("host");
            if (strHost != null)
                m_strHost = strHost;
            
            String strPort;
            strPort = (String) this.getServerParms().get("port");
            // The port text must be a decimal integer, for example "7000" becomes 7000; other text
            // makes Integer.valueOf throw NumberFormatException out of the constructor.
            if (strPort != null)
                m_port = Integer.valueOf(strPort).intValue();
            
            String strResource;
            strResource = (String) this.getServerParms().get("resource");
            if (strResource != null)
                m_strResource = strResource;
        }
    }
}
