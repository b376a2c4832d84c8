/*
 * Represents an application server context from metadata and the list of logical servers it uses.
 * When a metadata connection and an ID are given, the constructor loads the context from the
 * store, or queries the repository for it by ID. It then adds each of the context's using
 * components as a logical server, reusing instances cached in ServerFactory. The logical server
 * list is a plain array that add and delete replace with resized copies.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.impl.MetadataImpl;
import com.ralnoro.management.servers.ApplicationServerInterface;
import com.ralnoro.management.servers.LogicalServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public class ApplicationServerImpl extends MetadataImpl implements ApplicationServerInterface
{
    /**
     * Starts empty, never null; add and delete always swap in a new array rather than modifying
     * the old one.
     */
    private LogicalServerInterface[] m_aryServers = new LogicalServerInterface[0];
    private Properties m_serverParms              = null;
    private UserContextInterface m_usrContext     = null;
    
    public ApplicationServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user)
    {
        super(metaConn, ID);
        this.setMetaConnection(metaConn);
        this.setServerParms(serverParms);   
        this.setUserContext(user);
        // Without a metadata connection or an ID, the server starts with no logical servers.
        if ((metaConn != null) && (this.getID() != null))
        {
            this.initializeMetadata();
        }
    }
    
    private void initializeMetadata()
    {
        try
        {
            // Tries the local store first and falls back to a repository query only when the
            // object is not cached there.
            ServerContext server = (ServerContext)MetadataFactory.getStore().getObject(this.getID());
            if(server == null)
            {
                String strTemplate =   "<TEMPLATES>"
                                     +   "<ServerContext>"
                                     +     "<UsingComponents/>"
                                     +   "</ServerContext>"
                                     + "</TEMPLATES>";
                // Selects the ServerContext whose ID attribute matches this server's ID. The
                // template asks for its UsingComponents association to be returned with it.
                String strXMLSelect =  "<XMLSELECT search=\"*[@ID='"+this.getID()+"']\" />";
                String strOptions = strTemplate + strXMLSelect;
                int flags = 8604; 
                // When several objects match, only the first one in the list is used.
                List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(),this.getMetaConnection().getReposId(), "ServerContext", flags, strOptions, true);
                if(objectList.size() > 0)
                {
                    server = (ServerContext)objectList.get(0);
                }
            }

            // If the query returns nothing, server stays null and no logical servers are loaded.
            if(server == null)
            {
                return;
            }
            List usingComponentsList = server.getUsingComponents();
            for(int compIndex = 0;compIndex < usingComponentsList.size();compIndex++)
            {
                // The lookup key is built from the component's FQID with a null second argument,
                // so an already created logical server is shared rather than created again.
                LogicalServer component = (LogicalServer)usingComponentsList.get(compIndex);
                // First look in map for server
                LogicalServerInterface s = (LogicalServerInterface) ServerFactory.getServers().get(ServerUtil.getServerMapKey(component.getFQID(),null));
                // If not found then instantiate
                if (s == null)
                {
                    s = ServerFactory.newLogicalServer(this.getMetaConnection(),component.getFQID(),component.getClassIdentifier(),(Properties)null,this.getUserContext());
                }
                // If instantiated add to LogicalServers array
                if(s != null)
                    this.addLogicalServer(s);
            }

            // The state is set to 1 before the loop so this server counts as initialized when it
            // is assigned to its logical servers.
            this.setObjectState(1);
            // Logical servers whose application server is still uninitialized get this application server instead.
            for(int serverIndex = 0;serverIndex < this.getLogicalServers().length;serverIndex++)
            {
                LogicalServerInterface s = this.getLogicalServers()[serverIndex];
                if(s.getApplicationServer()!=null && s.getApplicationServer().getObjectState()==0)
                {
                    s.setApplicationServer(this);
                }
            }
        }
        catch(ServerException exc)
        {
            ServerUtil.logServerException(exc,this.getLogger());
        }
        catch(MdException exc)
        {
            ServerUtil.logServerException(exc,this.getLogger());
        }
        catch(RemoteException exc)
        {
            ServerUtil.logServerException(exc,this.getLogger());
        }
    }
    
    public LogicalServerInterface[] getLogicalServers()
    {
        return m_aryServers;
    }
    
    /**
     * Appends by copying into an array one element longer. No duplicate or null check is made, so
     * the same server can be added twice.
     */
    public void addLogicalServer(LogicalServerInterface server) throws ServerException
    {
        LogicalServerInterface[] aryServers = new LogicalServerInterface[m_aryServers.length + 1];
        for(int serverIndex = 0;serverIndex < m_aryServers.length;serverIndex++)
        {
            LogicalServerInterface svr = m_aryServers[serverIndex];
            aryServers[serverIndex] = svr;
        }
        aryServers[aryServers.length - 1] = server;
        m_aryServers = aryServers;
    }

    /**
     * Matches by object identity, not equals, and throws ServerException if the server is absent.
     * For example, deleting b from [a, b, c] gives [a, c].
     */
    public void deleteLogicalServer(LogicalServerInterface server) throws ServerException
    {
        boolean bContainsServer = false;
        for(int serverIndex = 0;serverIndex < m_aryServers.length;serverIndex++)
        {
            LogicalServerInterface svr = m_aryServers[serverIndex];
            if (svr == server)
            {
                bContainsServer = true;
                break;
            }
        }
        
        if (!bContainsServer)
        {
            throw new ServerException("Logical Server is not on list - cannot remove!");
        }
        
        LogicalServerInterface[] aryServers = new LogicalServerInterface[m_aryServers.length - 1];
        
        int index = -1;
        for(int serverIndex = 0;serverIndex < m_aryServers.length;serverIndex++)
        {
            LogicalServerInterface svr = m_aryServers[serverIndex];
            if (svr != server)
            {
                index++;
                aryServers[index] = svr;
            }
        }
        
        m_aryServers = aryServers;
    }

    public Properties getServerParms()
    {
        return m_serverParms;
    }

    public void setServerParms(Properties serverParms)
    {
        this.m_serverParms = serverParms;
    }

    public UserContextInterface getUserContext()
    {
        return m_usrContext;
    }

    public void setUserContext(UserContextInterface user)
    {
        this.m_usrContext = user;
    }
}
