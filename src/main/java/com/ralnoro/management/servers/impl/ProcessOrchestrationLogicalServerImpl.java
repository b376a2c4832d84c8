/*
 * Validates a pooled Process Orchestration logical server by opening a connection to it;
 * validateSimple does nothing. When a challenge callback handler exists, validateExtended prompts
 * for pool administrator credentials, builds a temporary user context from them and connects as
 * that user. Otherwise it warns and connects with the current user context. Every path ends in a
 * shared cleanup that closes the connection, shuts down the connection factory's admin interface
 * and destroys the temporary context. Failures are turned into the thrown ServerValidatorException
 * through logServerValidatorException.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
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
 * Implementation for the Pooled Process Orchestration Server Logical Server.
 *
 */
public class ProcessOrchestrationLogicalServerImpl extends IOMLogicalServerImpl
{
	/**
	 * Server label passed to the connection validator on each connection attempt.
	 */
	private String m_strServerType = "ProcessOrchestration";

	/**
	 * The Resource Bundle for Internationalization.
	 */
	protected static WAdminResource m_bundle =
		new WAdminResource(ProcessOrchestrationLogicalServerImpl.class);
    
	/**
	 * Constructor for Class ProcessOrchestrationLogicalServerImpl
	 *
	 * @param metaConn The <code>MetaServerConnection</code>.
	 * @param ID The Id of the Pooled Process Orchestration LogicalServer.
	 * @param properties Custom properties associated with this server instance.
	 * @param user The <code>UserContextInterface</code>.
	 */
	public ProcessOrchestrationLogicalServerImpl(
		MetaServerConnection metaConn,
		String ID,
		Properties properties,
		UserContextInterface user)
	{
		super(metaConn, ID, properties, user);
		// The constructor calls setServerParms after the superclass constructor; here it only
		// delegates to the superclass.
		setServerParms(properties);
	}
	
	
	/**
	 * No simple test required.
	 *
	 * @see com.ralnoro.management.servers.ServerInterface#validateSimple()
	 */
	public void validateSimple()
	{
	}


	/**
	 * @see com.ralnoro.management.servers.ServerInterface#validateExtended()
	 */
	public void validateExtended() throws ServerValidatorException
	{
		// These are declared outside the try so that the finally block can release whatever was
		// created before a failure. Each stays null until its step succeeds.
		ConnectionFactoryConfiguration cxfConfig = null;
		ConnectionInterface cx = null;

		UserContextInterface ucxPoolAdmin = null;
        
		try
		{
			final LogicalServerInterface logicalServer =
				getInfoLogicalServer();

			if (isPooled()) 
			{
				try
				{
					// The prompt texts come from the bundle under WorkspaceLogicalServerImpl keys,
					// and the handler fills in the name and password.
					RemoteNameCallbackInterface cbkName =
						new RemoteNameCallback(m_bundle.getString("WorkspaceLogicalServerImpl.UserIDPoolAdmin.txt"));
					RemotePasswordCallbackInterface cbkPassword =
						new RemotePasswordCallback(m_bundle.getString("WorkspaceLogicalServerImpl.Password.txt"), false);
	
					Callback[] aryCallback = { (Callback) cbkName, (Callback) cbkPassword };
	
					RemoteCallbackHandler handler =
						getUserContext().getChallengeCallbackHandler();
	
					// Without a handler no credentials can be asked for, so the else branch falls
					// back to the current user context.
					if (handler != null)
					{
						try
						{
							// prompt for the pool administrator credentials
							//
							handler.handle(aryCallback);
	
							final String strName = cbkName.getName();
							final String strPassword =
								String.valueOf(cbkPassword.getPassword());
	
							UserServiceInterface usv =
								Workspace.getWorkspace().getUserService();
	
							String strDomain = null;
	
							// use the domain of the primary identity
							List lstIdentities =
								getUserContext().getIdentities();
							// The domain is taken from the first identity marked primary. If no
							// identity is primary, strDomain stays null and is passed to newUser
							// as null.
							for (int idIndex = 0; idIndex < lstIdentities.size();
								 idIndex++)
							{
								UserIdentityInterface identity =
									(UserIdentityInterface) lstIdentities.get( idIndex);
	
								if (identity.isPrimary())
								{
									strDomain = identity.getDomain();
	
									break;
								}
							}
	
							// create a new identity for this context
							//
							ucxPoolAdmin =
								usv.newUser(
									(UserContext) getUserContext(),
									strName,
									strPassword,
									strDomain);
	
							// The configuration is built from the logical server and the pool
							// administrator context, so both the test connection and the factory
							// use those credentials.
							cxfConfig =
								new PlatformConnectionFactoryConfiguration(
									logicalServer, ucxPoolAdmin, null, false);
	
							// test the connection to make sure the host/port are
							// legit
							//
							cx =
								ServerValidatorUtil
									.validateIOMServerMakeConnection(
									cxfConfig,
									m_strServerType,
									ucxPoolAdmin,
									getLogger(),
									1);
	
							// get an instance and check the type of the admin 
							// interface it is a pooling admin
							//
							ConnectionFactoryInterface cxf =
								PlatformConnectionFactoryManager.getPlatformConnectionFactory(
									cxfConfig);
							ConnectionFactoryAdminInterface admin =	
								cxf.getAdminInterface();	
	
							// An admin interface that is not a PoolingKernel only produces a
							// warning, not a validation failure.
							if (!(admin instanceof PoolingKernel))
								getLogger()
									.warning(
									m_bundle.getString("WorkspaceLogicalServerImpl.PoolingNotValidated.txt"));
	
							// Returning here still runs the outer finally, which closes the
							// connection and destroys ucxPoolAdmin.
							return;
						}
						catch (UnsupportedCallbackException exc)
						{
							throw logServerValidatorException(
								exc,
								"Extended",
								1);
						}
						catch (IOException exc)
						{
							// An I/O failure from the handler is reported as a cancelled callback.
							throw logServerValidatorException(
								new CallbackCancelledException(exc),
								"Extended",
								1);
						}
						catch (ConnectionFactoryException exc)
						{
							throw logServerValidatorException(
								exc,
								"Extended",
								1);
						}
						catch (ServiceException exc)
						{
							throw logServerValidatorException(
								exc,
								"Extended",
								1);
						}
					}
					else
					{
						// no callback handler for the challenge 
						// use default behavior
                                                //
						getLogger().warning(m_bundle.getString("WorkspaceLogicalServerImpl.CurrentCredentials.txt"));
						// This configuration uses the logical server alone, with no explicit user
						// context.
						cxfConfig =
							new PlatformConnectionFactoryConfiguration(
								logicalServer);
	
						// test the connection to make sure the host/port are legit
						//
						cx =
							ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig,
								m_strServerType,
								getUserContext(),
								getLogger(),
								1);
					}	
				}
				catch (RemoteException exc)
				{
					throw logServerValidatorException(exc, "Extended", 1);
				}
            }
            else
            {
            	// test the connection to make sure the host/port are legit
				//
		        cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
				cx =
					ServerValidatorUtil.validateIOMServerMakeConnection(cxfConfig,
						m_strServerType,
						getUserContext(),
						getLogger(),
						1);
            }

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
			// The factory is looked up again from the same configuration to get an admin interface
			// that can be shut down.
			ConnectionFactoryAdminInterface admin = null;

			try
			{
				if (cxfConfig != null)
				{
					ConnectionFactoryInterface cxf =
						PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);

					admin = cxf.getAdminInterface();
				}
			}
			catch (ConnectionFactoryException exc)
			{
				throw logServerValidatorException(exc, "Extended", 1);
			}
			finally
			{
				// The connection is closed before the admin interface is shut down, and both steps
				// run even if getting the factory threw.
				if (cx != null)
					cx.close();

				if (admin != null)
					admin.shutdown();
			}
			
			try
			{
				if (ucxPoolAdmin != null)
				{
					ucxPoolAdmin.destroy();
					ucxPoolAdmin = null;
				}
			}
			catch (RemoteException exc)
			{
				// The exception built here is not thrown, so a failure to destroy the temporary
				// context cannot replace the outcome of the validation.
				logServerValidatorException(exc, "Extended", 1);
			}
			
		}
    }
	
	/**
	 * Returns true, so validateExtended always takes the branch that prompts for credentials.
	 */
	private boolean isPooled()
	{
		return true;
	}

	/**
	 * Sets the server parameters for the Process Orchestration logical server.
	 *
	 * @param serverParms The properties for this server.
	 */

	public void setServerParms(Properties serverParms)
	{
		super.setServerParms(serverParms);

		if (getServerParms() == null)
			return;
	}

}
