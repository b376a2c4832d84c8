package com.ralnoro.management.servers.impl;

import com.ralnoro.management.PathInterface;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.webdav.DAVException;
import com.ralnoro.services.webdav.DAVResource;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.commons.httpclient.HttpStatus;

/**
 * WebDAVServerImpl implements the behavior of an WebDAV Server
 * described by the ServerInterface.
 * <p>
 *
 */
public class WebDAVServerImpl extends ContentServerImpl {

	private String 			 m_strProtocol 	  = "http";
	private String 			 m_strAuthType 	      = "user/password";
	private String 			 m_strAuthDomain      = "DefaultAuth";
	private String 			 m_strHost 		  = "localhost";
	private int    			 m_port   		  = 80;
	private String 			 m_strContentLocation = "/dav/sas";
	private SpawnerInterface m_spawner            = null;
	private Object 			 m_objConn        	  = null;

	protected static WAdminResource bundle = new WAdminResource(WebDAVServerImpl.class);

	/**
	 * Constructs an WebDAVServerImpl.
	 * <br>
	 *
     * @param metaConn A MetaServerConnection that represents the connection to the Metadata Repository. 
     * @param ID The ID parameter is a String identifier for this server.
     * @param user A UserContextInterface, that represents the 
     *                  user for which to interface to the server.
     * @param serverParms A java.util.Properties containing the
     *                  server parameters used to interface to the server. 
	 *
	 */
	public WebDAVServerImpl (
		MetaServerConnection metaConn,
		String ID,
		java.util.Properties serverParms,
		UserContextInterface user) {

		super(metaConn, ID, serverParms, user);
		
		// Connection, host and path values come first; setServerParms then lets explicit
		// parameters override them when there is no metadata connection.
		initialize ();
		setServerParms(serverParms);
	}

	private void initialize () {
		
		// Set the connections
		ConnectionInterface[] connectionArray = getConnections();
		// Every connection overwrites protocol, auth type, domain and port, so the last connection
		// in the array wins.
		for (int connIndex=0; connIndex<connectionArray.length; ++connIndex) {
			ConnectionInterface conn = connectionArray[connIndex];
			m_strProtocol = conn.getApplicationProtocol();
			m_strAuthType = conn.getAuthenticationType();
			m_strAuthDomain = conn.getAuthenticationDomain();
			m_port = conn.getPort();
		}
		m_strHost = getHost();

		// Set the paths
		// Prune out paths that we do not support
		PathInterface[] pathArray = getPaths();		
		// Removes non-DAV paths from the definition, but pathArray is the array read before
		// removal, so it still holds them.
		for (int pathIndex=0; pathIndex<pathArray.length; ++pathIndex) {
			PathInterface path = pathArray[pathIndex];
			if (!path.supportsDAV()) {
				removePath (path);
			}
		}
		
		// The content location is taken from the first path in the unpruned array, which may be
		// one just removed as not supporting DAV.
		if (pathArray.length>0) {
			PathInterface path = pathArray[0];
			m_strContentLocation = path.getPath();
		}
	}
	
	/**
	 * Get the server connection object.
	 * Returns java.lang.Object rather than
	 * com.ralnoro.management.servers.connections.ConnectionInterface.
	 * 
	 * @return the connection object
	 */
	public java.lang.Object getServerConnection() {
		return m_objConn;
	}

	/**
	 * Set the server connection object.
	 * @param obj
	 */
	public void setServerConnection(java.lang.Object obj) {
		m_objConn =  obj;
	}

	/**
	 * Validates the server instance definition.
	 * Fails when the server has no connection defined.
	 * 
	 */
	public void validate() throws ValidatorException {
		// An empty connection list fails validation before the inherited checks run.
		if (getConnections().length == 0) {
			throw logServerValidatorException(bundle.getString("WebDAVServerImpl.NoConnection.txt"), "Simple", 1);
		}
		super.validate();
	}

	public void validateSimple () throws ServerValidatorException {
		if (getMetaConnection() != null) initialize ();
		ServerValidatorUtil.validateServerPing("WebDAV", getLogger(), m_strHost, m_port, 1);
	}

	/**
	 * Validates the WebDAV server instance definition by: <p>
	 *    1) Making a WebDAV connection to the server using the specified
	 * connection parameters and credentials. <p><tt>
	 *    2) Verifying that the connection is a WebDAV-enabled connection. <p>
	 *    3) Verifying that each content location specified for the server definition
	 * exists, given the connection parameters and credentials. </tt> <p>
	 */
	public void validateExtended() throws ServerValidatorException {
		if (getMetaConnection() != null) initialize ();
		
		String strServerType = "WebDAV";
		
		String strLevel = String.valueOf(1);
		String strValidationMethod = bundle.getString("ServerImpl.MakingConnection.txt");
		getLogger().info(bundle.formatString("ServerImpl.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
		if (getUserContext()==null) {
			throw logServerValidatorException(bundle.getString("ServerImpl.NoCredentials.txt"), "Extended", 1);	 // User was null
		}

		DAVResource resource = null;

		UserContextInterface user = getUserContext();
		UserIdentityInterface userIdentity = null;
		String strUserID = null;
		String strURL = null;
		
		try {

			// Guarantees a parameter set exists so the content location keys below can be read and
			// added.
			if (getServerParms() == null) setServerParms(new Properties());
			String strKey = "contentlocation";
			
			// Fall back to the content location taken from the paths
			// when the server properties do not define one.
			if (!getServerParms().containsKey(strKey)) {
				// This writes into the server parameters, so the fallback stays there for later
				// calls.
				getServerParms().setProperty(strKey, m_strContentLocation);
			}

			// Walks "contentlocation", "contentlocation2", "contentlocation3", ... and stops at
			// the first missing key; a gap ends the scan, so "contentlocation4" is ignored if
			// "contentlocation3" is absent.
			int index = 1;
			while (getServerParms().containsKey(strKey)) {
				
				String strContentLocation = (String)getServerParms().get(strKey);
				index++;
				// The next key is computed before the URL is checked, so continue below moves on
				// to it.
				strKey = "contentlocation" + String.valueOf(index);
				
				strURL = m_strProtocol + "://" + m_strHost + ":" + String.valueOf(m_port)
				          + strContentLocation + "/";
				getLogger().info(bundle.formatString("WebDAVServerImpl.Path.fmt.txt", strURL)); // Path: {0}
	
				// Create the credential
				String strPassword = null;
				// Any other auth type leaves userIdentity as it was from a previous location, or
				// null, and then no credentials are sent.
				if (m_strAuthType.equalsIgnoreCase("user/password")) {
					userIdentity = user.getIdentityByDomain(m_strAuthDomain, true);
				} else if (m_strAuthType.equalsIgnoreCase("metadata")) {
					userIdentity = user.getAuthServer().generatePassword(null);
				}
				
	
				if (userIdentity != null) {
					strUserID = (String)userIdentity.getPrincipal();
					strPassword = (String)userIdentity.getCredential();
				}
				resource = new DAVResource (strURL, strUserID, strPassword);

				// Make the WebDAV connection
				int statusCode = resource.getStatusCode();
				// Only 200 leads to the WebDAV checks; every other status ends in an exception
				// below.
				boolean bSuccess = (statusCode == HttpStatus.SC_OK);
	
				if (bSuccess) {
	
					getLogger().info(bundle.getString("ServerImpl.ConnectionSuccess.txt")); // Connection successful
					
		            // If the server is WebDAV enabled, then the send OPTIONS response should
					// include a "DAV:" header that indicates a response from a WebDAV-enabled connection.
					strLevel = String.valueOf(2);
					strValidationMethod = bundle.getString("WebDAVServerImpl.WebDAVEnabled.txt");
					getLogger().info(bundle.formatString("ServerImpl.StartExtendedValidation.fmt.txt", strServerType, String.valueOf(strLevel), strValidationMethod));
		            resource.doOptions();
		            
		            String[] capArray = resource.getDavCapabilities();
		            // A null or empty DAV capability list counts as not WebDAV enabled.
		            boolean bIsWebDAVEnabled = ((capArray != null) && (capArray.length > 0));
					
					if (bIsWebDAVEnabled) {
						
						getLogger().info(bundle.getString("WebDAVServerImpl.IsWebDAVEnabled.txt")); // The connection is WebDAV enabled
						
						// Verify that the path defined in the contentlocation property
						// exists for the WebDAV connection.
						strLevel = String.valueOf(3);
						strValidationMethod = bundle.getString("WebDAVServerImpl.PathExistence.txt");
						getLogger().info(bundle.formatString("ServerImpl.StartExtendedValidation.fmt.txt", strServerType, String.valueOf(strLevel), strValidationMethod));
						
		                resource.setPath(resource.getPath());
		                boolean bPathExists = resource.exists();
		                
		                if (bPathExists) {
		                	
			                getLogger().info(bundle.getString("WebDAVServerImpl.PathExists.txt"));
			                // The only way to reach the next content location; every other outcome
			                // throws.
			                continue;
		                }
		                else {
		                	
		                	throw logServerValidatorException(bundle.getString("WebDAVServerImpl.PathDoesNotExist.txt"), "Extended", 3); // The contentlocation property specifies a path that does not exist for this connection
		                }
					}
					else {
	
						throw logServerValidatorException(bundle.getString("WebDAVServerImpl.NotWebDAVEnabled.txt"), "Extended", 2); // The connection is not WebDAV enabled
					}
				}
				else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
	
					// Drops the rejected identity from the user context, then falls through to the
					// general status exception at level 2.
					user.removeIdentity(userIdentity);
				}
				else if (statusCode == HttpStatus.SC_NOT_FOUND) {
	
					throw logServerValidatorException(bundle.formatString("WebDAVServerImpl.Http404StatusCodeText.fmt.txt", String.valueOf(statusCode), HttpStatus.getStatusText(statusCode), strURL, strUserID), "Extended", 2);  // Http status code: {0}: {1} firsturi: {2} username: {3}
				}
				
				// Reached for 401 and any status other than 200 or 404.
				throw logServerValidatorException(bundle.formatString("WebDAVServerImpl.HttpStatusCodeText.fmt.txt", String.valueOf(statusCode), HttpStatus.getStatusText(statusCode)), "Extended", 2);  // Http status code: {0}: {1}
			}
		} 
		catch (DAVException exc) {
			
			// For a 401 the identity is removed and a failure to remove it is ignored; the
			// exception is still rethrown below.
			if(exc.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			
				try {
					
					user.removeIdentity(userIdentity);
					
				} catch (RemoteException exc1) {
					
				}
			} 
			else if(exc.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				
				throw logServerValidatorException(bundle.formatString("WebDAVServerImpl.Http404StatusCodeText.fmt.txt", String.valueOf(exc.getStatusCode()), HttpStatus.getStatusText(exc.getStatusCode()), strURL, strUserID), "Extended", 2); // Http status code: {0}: {1} firsturi: {2} username: {3}
			}
			

			throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 2, getLogger());
		} catch (ServiceException exc) {
			throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 2, getLogger());
		} catch (RemoteException exc) {
			throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 2, getLogger());
		} finally {
			try{
				// Only the resource built for the last content location tried is closed here;
				// earlier ones were replaced without closing.
				if (resource != null) resource.close();
			}catch(RemoteException exc){
				// A close failure throws from the finally block and replaces any exception already
				// in flight.
				throw logServerValidatorException(exc, "Extended", 2);
			}
		}
	}

	/**
	 * Gets the SpawnerInterface instance assigned to create instances of this server at runtime.
	 * 
	 * @return A SpawnerInterface instance currently assigned to create instances
	 * of this server at runtime.
	 */
	public SpawnerInterface getSpawner() {
		return m_spawner;
	}

	/**
	 * Set the SpawnerInterface instance that is responsible 
	 * for creating instances of this server at runtime.
	 * 
	 */
	public void setSpawner(SpawnerInterface spawner) {
		
		m_spawner = spawner;
	}

	/**
	 * Set the server definition properties.
	 * <br>
	 * 
	 * @param serverParms A java.util.Properties containing the
	 *                  server definition. 
	 */
	public void setServerParms(Properties serverParms) {
		
		super.setServerParms(serverParms);
		
		if (getServerParms() == null)
			return;
			
		if (getMetaConnection() == null) { // this is not a metadata server
			String strProtocol = (String)getServerParms().get("protocol");
			if (strProtocol != null)
				m_strProtocol = strProtocol;

			String strAuthType = (String)getServerParms().get("authtype");
			if (strAuthType != null)
				m_strAuthType = strAuthType;

			String strAuthDomain = (String)getServerParms().get("authdomain");
			if (strAuthDomain != null)
				m_strAuthDomain = strAuthDomain;
			
			String strHost = (String)getServerParms().get("host");
			if (strHost != null)
				m_strHost = strHost;

			String strPort = (String)getServerParms().get("port");
			if (strPort != null)
				m_port = Integer.valueOf(strPort).intValue();

			String strContentLocation = (String)getServerParms().get("contentlocation");
			if (strContentLocation != null)
				m_strContentLocation = strContentLocation;
		}
	}
 
}
