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
 * Implementation for the SAS Process Orchestration Server
 *
 */
public class ProcessOrchestrationServerImpl extends SpawnedServerImpl
    implements WorkspaceServerInterface
{
    private String m_strHost = "localhost";
    private int m_port = 8591;
    private String m_strServerType = "Workspace";

    /**
     * The Resource Bundle for Internationalization.
     */
    protected static WAdminResource bundle =
        new WAdminResource(ProcessOrchestrationServerImpl.class);

    /**
     * Constructor for Class ProcessOrchestrationServerImpl
     *
     * @param metaConn The <code>MetaServerConnection</code>.
     * @param ID The Id of the Process Orchestration Server.
     * @param properties Custom properties associated with this server instance.
     * @param user The <code>UserContextInterface</code>.
     */
    public ProcessOrchestrationServerImpl(
        MetaServerConnection metaConn,
        String ID,
        Properties properties,
        UserContextInterface user)
    {
        super(metaConn, ID, properties, user);
        initialize(properties);
    }

    /**
     * Constructor for Class ProcessOrchestrationServerImpl
     *
     * @param metaConn The <code>MetaServerConnection</code>.
     * @param ID The Id of the Server.
     * @param hostID The host ID.
     * @param properties Custom properties associated with this server instance.
     * @param user The <code>UserContextInterface</code>.
     */
    public ProcessOrchestrationServerImpl(
        MetaServerConnection metaConn,
        String ID,
        String hostID,
        Properties properties,
        UserContextInterface user)
    {
        super(metaConn, ID, hostID, properties, user);
        initialize(properties);
    }
    
    private void initialize(Properties properties)
    {
        initialize();
        setServerParms(properties);
    }

    private void initialize()
    {
        // Resets the defaults on every call, so the constructor value 8591 and the "Workspace"
        // type are always replaced before use.
        m_port = 8641;
        m_strServerType = "Pooled Process Orchestration";

        // Host comes from the superclass each time; without a metadata connection setServerParms
        // may change it.
        this.m_strHost = getHost();

        // Get Port
        ConnectionInterface[] connectionArray = getConnections();
        // First positive connection port wins; with none, the last value tried stays even if it is
        // zero or negative, and with no connections 8641 stays.
        for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
        {
            this.m_port = connectionArray[connIndex].getPort();
            if (this.m_port > 0)
                break;
        }
    }

    /**
     * @see com.ralnoro.management.servers.ServerInterface#validateSimple()
     */
    public void validateSimple() throws ServerValidatorException
    {
        // Rereads metadata before pinging when a metadata connection is present; otherwise the
        // host and port set by setServerParms are kept.
        if (getMetaConnection() != null)
            initialize();
        ServerValidatorUtil.validateServerPing(
            this.m_strServerType,
            getLogger(),
            this.m_strHost,
            this.m_port,
            1);
    }

    /**
     * @see com.ralnoro.management.servers.ServerInterface#validateExtended()
     */
    public void validateExtended() throws ServerValidatorException
    {
        if (getMetaConnection() != null)
            initialize();
        ConnectionFactoryConfiguration cxfConfig = null;
        com.ralnoro.services.connection.ConnectionInterface cx = null;

        try
        {
            final LogicalServerInterface logicalServer =
                getInfoLogicalServer();

            cxfConfig =
                new PlatformConnectionFactoryConfiguration(
                    logicalServer,
                    ServerUtil.getServerURI(this),
                    this.m_strHost,
                    this.m_port,
                    false);

            // test the connection to make sure the host/port are legit
            //
            cx =
                ServerValidatorUtil
                    .validateIOMServerMakeConnection(cxfConfig, this.m_strServerType, getUserContext(), getLogger(), 1);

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
            ConnectionFactoryAdminInterface admin = null;

            try
            {
                // cxfConfig is null if the configuration step threw; then there is nothing to
                // shut down.
                if (cxfConfig != null)
                {
                    ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager
                            .getPlatformConnectionFactory(cxfConfig);

                    admin = cxf.getAdminInterface();
                }
            }
            catch (ConnectionFactoryException exc)
            {
                // An exception here replaces any validation failure already in flight.
                throw logServerValidatorException(exc, "Extended", 1);
            }
            finally
            {
                // Runs whether or not the admin lookup succeeded, so the test connection is always
                // closed.
                if (cx != null)
                    cx.close();

                if (admin != null)
                    admin.shutdown();
            }
        }
    }

    /**
     * Sets the Key Properties for the Process Orchestration server instance. If
     * <code>metaConn</code> is not null, then the properties will be read form
     * the metadata. Otherwise, they will be retrieved from the
     * <code>properties</code> parameter.
     *
     * @param serverParms The properties for this server.
     */

    public void setServerParms(Properties serverParms)
    {
        super.setServerParms(serverParms);

        if (getServerParms() == null)
            return;

        // Get the key properties
        //
        if (getMetaConnection() == null)
        {
            String strHost = (String) getServerParms().get("host");
            if (strHost != null)
                this.m_strHost = strHost;

            String strPort = (String) getServerParms().get("port");
            // A non-numeric "port" throws NumberFormatException, also from the constructor.
            if (strPort != null)
                this.m_port = Integer.valueOf(strPort).intValue();
        }

    }

}
