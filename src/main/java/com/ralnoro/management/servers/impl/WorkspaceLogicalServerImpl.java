/*
 * Validates a Workspace logical server, or its pooled subclass, by opening a connection and then
 * submitting a short code snippet on it. validateExtended first calls isPooled, which reads the
 * server's software trees from the metadata store. For a pooled server with a challenge handler,
 * it asks for pool-administrator credentials and builds a separate user context for the
 * connection. It then warns if the connection factory's admin interface is not a PoolingKernel. In
 * every path the finally block closes the connection, shuts down the factory's admin interface and
 * destroys any admin user context it created.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.PoolingKernel;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;
import com.ralnoro.services.security.RemoteNameCallback;
import com.ralnoro.services.security.RemoteNameCallbackInterface;
import com.ralnoro.services.security.RemotePasswordCallback;
import com.ralnoro.services.security.RemotePasswordCallbackInterface;
import com.ralnoro.services.user.CallbackCancelledException;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 *
 * Wrapper class for LogicalServer of type SAS Workspace
 */

public class WorkspaceLogicalServerImpl	extends IOMLogicalServerImpl
{
    /**
     * Default snippet sent in step 2 of extended validation; a "code" server parameter replaces it
     * in setServerParms.
     */
    private String m_strCode	= "proc options;run;";
    /**
     * Label passed to every ServerValidatorUtil call and so shown in its messages; the constructor
     * switches it for the pooled subclass.
     */
    private String m_strServerType = "Workspace";

    protected static WAdminResource m_bundle = new WAdminResource(WorkspaceLogicalServerImpl.class);

    public WorkspaceLogicalServerImpl(MetaServerConnection metaConn, String ID,  Properties serverParms, UserContextInterface user)
    {
        super(metaConn, ID, serverParms, user);
        // Field initializers run after the super constructor returns, so applying the parameters
        // here is what lets a "code" value survive into m_strCode.
        setServerParms(serverParms);

        // The check is on the runtime class, so a PooledWorkspaceLogicalServerImpl built through
        // this constructor reports itself as "Pooled Workspace".
        if (this instanceof PooledWorkspaceLogicalServerImpl)
            m_strServerType = "Pooled Workspace";
    }
 
    /**
     * This server type has no simple-level check; all testing happens in validateExtended.
     */
    public void validateSimple()
    {
    }

    public void validateExtended() throws ServerValidatorException
    {
        // These are declared outside the try so the finally block can release whatever was opened
        // before a failure.
        ConnectionFactoryConfiguration cxfConfig = null;
        ConnectionInterface cx = null;
        UserContextInterface ucxPoolAdmin = null;
        ConnectionFactoryAdminInterface admin;

        try
        {
            LogicalServerInterface logicalServer = getInfoLogicalServer();

            // isPooled answers false when the metadata query fails, so such a server is validated
            // through the non-pooled path below.
            if (isPooled())
            {
                try 
                {
                    RemoteNameCallbackInterface cbkName = new RemoteNameCallback(m_bundle.getString("WorkspaceLogicalServerImpl.UserIDPoolAdmin.txt"));
                    RemotePasswordCallbackInterface cbkPassword = new RemotePasswordCallback(m_bundle.getString("WorkspaceLogicalServerImpl.Password.txt"), false);

                    // Both callbacks go to the handler in one call, which fills in the name and
                    // the password together.
                    Callback []aryCallback = new Callback[] { (Callback)cbkName, (Callback)cbkPassword };
                    // A null handler means no one can be challenged, which sends control to the
                    // else branch that uses the current user's credentials.
                    RemoteCallbackHandler handler = getUserContext().getChallengeCallbackHandler();

                    if (handler != null)
                    {   //challenge for the pool administrator's credentials and build a user context from them
                        try
                        {
                            handler.handle(aryCallback);

                            String strName = cbkName.getName();
                            String strPassword = String.valueOf(cbkPassword.getPassword());
                            UserServiceInterface usv = Workspace.getWorkspace().getUserService();

        	            //create user context; use primary identity's domain, if available
                            String strDomain = null;
                            List lstIdentities = getUserContext().getIdentities();

                            // Only the first primary identity's domain is used; if none is
                            // primary, strDomain stays null and is passed to newUser as is.
                            for (int idIndex = 0; idIndex < lstIdentities.size(); ++idIndex)
                            {
                                UserIdentityInterface identity = (UserIdentityInterface)lstIdentities.get(idIndex);

                                if (identity.isPrimary())
                                {
                                    strDomain = identity.getDomain();
                                    break;
                                }
                            }
        	            // This context belongs to this method alone and is destroyed in the outer
        	            // finally block.
        	            ucxPoolAdmin = usv.newUser((UserContext)getUserContext(), strName, strPassword, strDomain);

                            cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer, ucxPoolAdmin, null, false);
                            // The trailing 1 and 2 number the validation steps: connection here,
                            // code submit further down.
                            cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, m_strServerType, ucxPoolAdmin, getLogger(), 1);
                            // The factory is looked up by the same configuration, so it is the one
                            // that made cx. Its admin interface shows whether pooling is really
                            // active.
                            ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
                            ConnectionFactoryAdminInterface admin1 = cxf.getAdminInterface();
                            
                            // A non-pooling factory only logs a warning; validation still goes on
                            // to the code submit.
                            if (admin1 instanceof PoolingKernel == false)
                                getLogger().warning(m_bundle.getString("WorkspaceLogicalServerImpl.PoolingNotValidated.txt"));
                        }
                        catch (UnsupportedCallbackException exc)
                        {
                            throw logServerValidatorException(exc, "Extended", 1);
                        }
                        catch (IOException exc)
                        {
                            // An IOException from the handler is reported as a cancelled challenge
                            // by wrapping it in CallbackCancelledException.
                            throw logServerValidatorException(new CallbackCancelledException(exc), "Extended", 1);
                        }
                        catch (ConnectionFactoryException exc)
                        {
                            throw logServerValidatorException(exc, "Extended", 1);
                        }
                        catch (ServiceException exc)
                        {
                            throw logServerValidatorException(exc, "Extended", 1);
                        }
        	    }
                    else
                    {   //no challenge-response handler: validate with the current user's credentials
                        getLogger().warning(m_bundle.getString("WorkspaceLogicalServerImpl.CurrentCredentials.txt"));
                        // With only the logical server, the configuration connects under the
                        // current user context passed on the next line.
                        cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
                        cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, m_strServerType, getUserContext(), getLogger(), 1);
                    }
                }
                catch (RemoteException exc)
                {
        	    throw logServerValidatorException(exc, "Extended", 1);
                }
            }
            else
            {   //not pooled: connect with the current user context
                cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
                cx = ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig, m_strServerType, getUserContext(), getLogger(), 1);
            }
            
            // Step 2 runs on the connection opened by whichever branch ran above, using m_strCode,
            // default or overridden.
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
                // A null configuration means the failure came before any connection attempt, so no
                // factory needs shutting down.
                if (cxfConfig != null)
                {   //get admininterface and shutdown to drop connection
                    ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
                    admin = cxf.getAdminInterface();
                }
            }
            catch (ConnectionFactoryException exc)
            {
        	// A throw from this finally block replaces any exception already on its way out of the
        	// try.
        	throw logServerValidatorException(exc, "Extended", 1);
            }
            finally
            {
                // This nested finally runs even when the factory lookup fails, so the connection
                // is still closed and any admin interface found is shut down.
                if (cx != null)
                    cx.close();

                if (admin != null)
                    admin.shutdown();
            }
            
            try
            {
                // Only a context created by the pooled challenge path is destroyed; the caller's
                // own user context is never touched here.
                if (ucxPoolAdmin != null)
                {
                    ucxPoolAdmin.destroy();
                    ucxPoolAdmin = null;
                }
            }
            catch (RemoteException exc)
            {
                // The exception is logged but not thrown, so a cleanup failure cannot hide the
                // validation result.
                logServerValidatorException(exc, "Extended", 1);
            }
        }
    }
 
    /**
     * Fetches this server's metadata object by ID with its software trees attached. Answers true
     * when any tree has the type "Pooling". Any MdException or RemoteException is logged and
     * treated as not pooled.
     */
    private boolean isPooled()
    {
	try
        {
            //Metadata templating options:
            StringBuilder sbTemplate = new StringBuilder(); 
            // The template asks the store to fill in the SoftwareTrees association of each
            // LogicalServer it returns.
            sbTemplate.append("<TEMPLATES>").append("<LogicalServer><SoftwareTrees/></LogicalServer>").append("</TEMPLATES>");
            String strTemplate = sbTemplate.toString();
            //Metadata XMLSELECT options:
            String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
            String strOptions = strTemplate + strXMLSelect;
            
            int flags = 8604;
            
	    // The repository to search is worked out from the server's own ID through
	    // ServerUtil.getReposID.
	    List lstServers = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), 
	    		ServerUtil.getReposID(getID()), 
	    		"LogicalServer",
	            flags, strOptions);
	            
            // An empty result, meaning no object with this ID, falls through to false.
            if (lstServers.size() > 0)
            {   //should be just one logical server
                LogicalServer ls = (LogicalServer)lstServers.get(0);
        	List lstSoftwareTrees = ls.getSoftwareTrees();

                for (int stIndex = 0; stIndex < lstSoftwareTrees.size(); ++stIndex)
                {
                    Tree sTree = (Tree)lstSoftwareTrees.get(stIndex);
                    
                    // The match is exact and case-sensitive; the first "Pooling" tree ends the
                    // scan.
                    if (sTree.getTreeType().equals("Pooling"))
                        return true;
                }
            }
            
            return false;
        }
        catch (MdException exc)
        {
            logServerValidatorException(exc, "Extended", 1);
            
            return false;
        }
        catch (RemoteException exc)
        {
            logServerValidatorException(exc, "Extended", 1);
            
            return false;
        }
    }

    /**
     * The parent stores the parameters first, so getServerParms below reads what it kept. A
     * missing "code" key leaves the current m_strCode unchanged.
     */
    public void setServerParms(Properties serverParms)
    {
        super.setServerParms(serverParms);

        // With no stored parameters, the earlier snippet stays in force.
        if (getServerParms() == null)
            return;

        String strCode = (String)getServerParms().get("code");

        if (strCode != null)
            m_strCode = strCode;
    }
}
