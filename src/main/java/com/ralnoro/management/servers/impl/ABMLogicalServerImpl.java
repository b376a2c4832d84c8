/*
 * Validates a logical ABM server made of several member servers by treating them as one cluster.
 * The superclass holds the members; validateExtended turns each one into a bridge server entry,
 * using its first authentication domain and first positive port. It then opens a single connection
 * to the cluster and always releases the connection and the factory's admin interface afterwards.
 * setServerParms contributes only the "resource" option, which is copied onto every bridge server
 * entry.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.Cluster;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.Properties;

public class ABMLogicalServerImpl extends IOMLogicalServerImpl
{
    /**
     * Default resource option; it is replaced only when the parameters contain a "resource" key.
     */
    private String m_strResource   = "0";
    /**
     * Holds the first non-null authentication domain seen across all member connections and is
     * used to authenticate the cluster connection. It is set only while it is still null, so a
     * value found in one validateExtended call stays for later calls.
     */
    private String m_strAuthDomain = null;

    public ABMLogicalServerImpl(MetaServerConnection metaConn, String ID, Properties properties, UserContextInterface user)
    {
        super(metaConn, ID, properties, user);
        // The field defaults are set after the superclass constructor read the parameters, so
        // they are read again here.
        setServerParms(properties);
    }

    /**
     * Performs no check, so simple validation of a logical ABM server always succeeds.
     */
    public void validateSimple() throws ServerValidatorException
    {
        return;
    }

    public void validateExtended() throws ServerValidatorException
    {
        ArrayList<Server> lstBridgeServers = new ArrayList<Server>();
        ServerInterface[] aryServers = this.getServers();
        for(int serverIndex = 0;serverIndex < aryServers.length;serverIndex++)
        {
            ServerInterface server = aryServers[serverIndex];
            
            // Stays null when the server has no connections or none of them names a domain; the
            // bridge entry then gets a null domain.
            String strAuthDomain = null;
            ConnectionInterface[] connectionArray = server.getConnections();
            for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
            {
                strAuthDomain = connectionArray[connIndex].getAuthenticationDomain();
                if (strAuthDomain != null)
                {
                    if (m_strAuthDomain == null)
                    {
                        m_strAuthDomain = strAuthDomain;  // remember the first authentication domain found
                    }
                    break;
                }
            }
            
            // Remains -1 if the server has no connections. If no connection has a positive port,
            // it ends as the last connection's value, for example 0.
            int iPort = -1;
            
            // get the listening port
            for (int portIndex = 0; portIndex < connectionArray.length; portIndex++)
            {
                iPort = connectionArray[portIndex].getPort();
                if (iPort > 0)
                {
                    break;
                }
            }
            
            Server bridgeServer = new BridgeServer(server.getType(), server.getHost(), iPort);
            bridgeServer.setDomain(strAuthDomain);
            bridgeServer.setOption("resource", m_strResource);
            
            lstBridgeServers.add(bridgeServer);
        }
        
        Server[] aryBridgeServers = lstBridgeServers.toArray(new Server[0]);
        
        Cluster cluster = Cluster.getInstance(aryBridgeServers, 0);
        
        ConnectionFactoryConfiguration cxfConfig = null;
        com.ralnoro.services.connection.ConnectionInterface cx = null;
        ConnectionFactoryAdminInterface admin = null;
        try
        {
            cxfConfig = new ManualConnectionFactoryConfiguration(cluster);
            
            // Connects to the whole cluster in one call, authenticating with the first domain
            // found in the loop above, not with each server's own domain.
            cx = ServerValidatorUtil.validateABMServerMakeConnection(cxfConfig, "ABM", m_strAuthDomain, this.getUserContext(), getLogger(), 1);
        }
        catch (Throwable e)
        {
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
            throw e;
        }
        
        // On success the same cleanup runs: the factory is looked up to get its admin interface,
        // and the finally block closes the validation connection and shuts the admin interface
        // down even if that lookup throws.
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
        
        // Without parameters, the resource keeps its current value, "0" unless set earlier.
        if (this.getServerParms() == null)
        {
            return;
        }
        
        String strResource;
        strResource = (String) this.getServerParms().get("resource");
        if (strResource != null)
            m_strResource = strResource;

    }
}
