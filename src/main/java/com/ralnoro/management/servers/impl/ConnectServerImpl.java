/*
 * Validates a remote-submit server described in metadata, either by logging in through a
 * telnet-style spawner or by running sign-on code through a workspace server in the same server
 * context. Construction reads the auth domain, host, port, command and encryption settings from
 * metadata and links the object to a spawner on the same machine through the shared server map;
 * explicit properties then override prompts, command and code. validateSimple picks the sign-on
 * kind and builds the sign-on code, and validateExtended depends on that choice. Both sign-on
 * paths scan the returned log for error lines and throw a validator exception if any are found.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerLog;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.PropertyInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.net.connect.ConnectClient;
import com.ralnoro.net.connect.ConnectException;
import com.ralnoro.net.connect.ConnectLoginException;
import com.ralnoro.net.connect.TelnetConnectClient;
import com.ralnoro.net.connect.privapp.PrivilegedApplicationExtension;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.ServerFilter;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.omg.CORBA.SystemException;

public class ConnectServerImpl extends ConnectSpawnedServerImpl {

	/**
	 * Authentication domain whose identities are tried in validateSpawnerSignon; taken from the
	 * first connection with a non-null domain, or from the "authdomain" property when there is no
	 * metadata connection.
	 */
	private String m_strAuthDomain = "";

	private String m_strHost = "";

	private String strHostID = null; 

	/**
	 * Spawner port; initialize takes the first connection port above zero, and setServerParms can
	 * set it from the "port" property when there is no metadata connection.
	 */
	private int m_port = 0;

	private SpawnerInterface m_spawner = null;

	/**
	 * Opaque connection object held only for getServerConnection and setServerConnection; nothing
	 * else in this class reads it.
	 */
	private Object m_objConn = null;

	// begin defaults
	private String m_strCode = "proc options;run;";

	/**
	 * Prompt and response defaults for the telnet login; each becomes a promptN value in the
	 * telnet properties and can be replaced through setServerParms.
	 */
	private String m_strLoginPrompt = "Username:";

	private String m_strPasswordPrompt = "Password:";

	private String m_strCommandPrompt = "Hello>";

	/**
	 * Timeouts are kept as strings because they go into a Properties object unchanged.
	 */
	private String m_strCommandPromptTimeout = "60";

	/**
	 * Command sent at the command prompt; filled from the metadata "Command" property default and
	 * replaced by the "Command" server parameter.
	 */
	private String m_strCommand = "";

	private String m_strSASTagTimeout = "120";
	
	/**
	 * When non-blank, encryption is offered as optional with this algorithm list; NETENCRYPT equal
	 * to TRUE (any case) makes it required instead.
	 */
	private String m_encryptionAlgorithm = "";
	
	private String m_netencrypt = "";
	// end defaults

	protected static WAdminResource bundle = new WAdminResource(ConnectServerImpl.class);
	
	/**
	 * Set from getName() in validateSimple and used both in the sign-on code and as the telnet
	 * "serverName"; setServerName changes it only until validateSimple runs again.
	 */
	private String m_serverName = null;
	
	/**
	 * Workspace server component found by getWorkSpaceServer; it must be non-null before
	 * getWorkSpaceLogicalServer runs.
	 */
	private ServerComponent m_workspace = null;
	
	UserContextInterface m_userContext;
	
	private String m_strUser;

	private String m_strPassword;
	
	private String m_strServerType = null;
	
	private String m_strLevel = null;
	
	private String m_strValidationMethod = null;
	
	/**
	 * Prefixes joined with the quoted server name; see validateSimple for the resulting string.
	 */
	private static String m_signonPrefixV = "signon serverv=";
	private static String m_signonPrefix = "signon server=";
	private static String m_signoffPrefix = "signoff server=";
	private String signonCode = null;
	private String signoffCode = null;
	
	/**
	 * Exactly one of these flags is true after validateSimple; all stay false until it runs.
	 */
	private boolean m_scriptSignon = false;
	private boolean m_sascmdSignon = false;
	private boolean m_spawnerSignon = false;
	
	/**
	 * Connection factory state for the workspace path; closeFactory closes the connection and
	 * shuts down the factory through its admin interface.
	 */
	private ConnectionFactoryConfiguration  m_cxfConfig = null;
	
	private ConnectionInterface             m_cx = null;
	private ConnectionFactoryInterface      m_cxf = null;
	private ConnectionFactoryAdminInterface m_connectAdmin = null;
	
	UserContextInterface m_user = null;
	UserIdentityInterface m_userIdentity = null;
	
	private IServerAdministration m_admin = null;
	private IServerInformation m_info = null;
	private IServerLog m_log = null;
	
	
	//logging
	protected Logger m_logger = Logger.getLogger("com.ralnoro.management.servers.impl.ConnectServerImpl");
	private static WAdminResource m_bundle = new WAdminResource(ConnectServerImpl.class);


    /**
	 * Construct a server that can be connected to through a Connect spawner service.
	 * The connection data for the server is resolved when needed by accessing the metadata repository.
	 * <p>
	 * Before other methods can be invoked on this object it must be connected to 
	 * its backing spawner daemon service.
	 * @param metaConn metadata server connection
	 * @param ID server ID
	 * @param properties server properties specified as name-value pairs
	 * @param user associated security identity
	 * @see com.ralnoro.net.connect.ConnectClient
	 */
	public ConnectServerImpl(MetaServerConnection metaConn, String ID, Properties properties, UserContextInterface user) {
		// Initialization runs before setServerParms so that explicit properties override metadata
		// defaults such as the command.
		super(metaConn, ID, properties, user);
		initialize();
		setServerParms(properties); 
	}
	/**
	 * initializes internal data used by server.
	 */
	private void initialize() {
		// Each loop stops at the first usable value; if none qualifies, the field keeps the value
		// read from the last connection.
		com.ralnoro.management.servers.connections.ConnectionInterface[] aryConns = getConnections();
		for (int iCtr = 0; iCtr < aryConns.length; iCtr++) {
			m_strAuthDomain = aryConns[iCtr].getAuthenticationDomain();
			if (m_strAuthDomain != null)
				break;
		}
		m_strHost = getHost();
		
		for (int iCtr = 0; iCtr < aryConns.length; iCtr++) {
			m_port = aryConns[iCtr].getPort();
			if (m_port > 0)
				break;
		}
		PropertyInterface[] aryProperties = getProperties();
		// When a property name repeats, the last matching default value wins.
		for (int iCtr = 0; iCtr < aryProperties.length; iCtr++) {
			PropertyInterface property = aryProperties[iCtr];
			if (property.getPropertyName().equalsIgnoreCase("Command")) {
				m_strCommand = property.getDefaultValue();
			}
			if (property.getPropertyName().equalsIgnoreCase("NETENCRYPTALGORITHM")) {
				m_encryptionAlgorithm = property.getDefaultValue();
			}
			if (property.getPropertyName().equalsIgnoreCase("NETENCRYPT")) {
				m_netencrypt = property.getDefaultValue();
			}
		}
		// Metadata lookup needs both a repository connection and an ID; an object built from plain
		// properties skips it.
		if ((getMetaConnection() != null) && (getID() != null))
			initializeMetadata();
	}
	
	/**
	 * initializes data from metadata for the specified server.
	 */
	protected void initializeMetadata() {
		//1. retrieve DeployedComponent for this server
		try {
			// Checks the local object store first and queries the repository only on a miss.
			ServerComponent server = (ServerComponent)MetadataFactory.getStore().getObject(getID());
			if (server == null) {
				String strTemplate, strXMLSelect, strOptions;
				
				strTemplate = "<TEMPLATES><ServerComponent><UsingComponents/></ServerComponent></TEMPLATES>";
				strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
				strOptions = strTemplate + strXMLSelect;
				
				// OMI retrieval flags
				int flags = 8604;
				
				// The final argument and flags are passed as the repository utility expects; only
				// the first returned object is used.
				List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), getMetaConnection().getReposId(), "ServerComponent", 
						flags, strOptions, true);
				if (objectList.size() > 0) {
					server =(ServerComponent)objectList.get(0);
				}
			}
			
		    // When the repository returns no objects there is no server to traverse.
		    if (server == null)
		    	return;
		    String strHostID = server.getAssociatedMachine().getName();
		    //2. traverse UsingComponents looking for Spawner.
		    List usingComponentsList = server.getUsingComponents();
	
		    // Only using components that are server components on the same machine as this server
		    // count as its spawner; if several match, the last one stays set.
		    for (int iIndex = 0; iIndex < usingComponentsList.size(); ++iIndex) {
		    	DeployedComponent component = (DeployedComponent)usingComponentsList.get(iIndex);
		    	
		    	if (component instanceof ServerComponent && component.getAssociatedMachine().getName().equalsIgnoreCase(strHostID)) {
		    	  //is a spawner on same host as server.
		    	  //find out if there is already a Server object instantiated for this spawner.
		    	  String key = ServerUtil.getServerMapKey(component.getFQID(), strHostID);
		    	  Map serverMap = ServerFactory.getServers();
		    	  SpawnerInterface s = (SpawnerInterface)serverMap.get(key);
		    	  if (s == null) {
		    	  	s = (SpawnerInterface)ServerFactory.newServer(getMetaConnection(), component.getFQID(), strHostID, "Connect Spawner", null, getUserContext());
		    	  }
			      this.setSpawner(s);
		    	}
		    }
		    // The state is set before the spawner list is checked, so an entry that is this object
		    // has state 1 and is not replaced below.
		    setObjectState(1); 
		    //see if this server is part of the list of servers managed by the spawner and remove if 
		    //server has changed since it was last added to the list of managed servers.
			if (this.getSpawner() != null) {
				ServerInterface [] aryServers = this.getSpawner().getServers();
				for (int iIndex = 0; iIndex < aryServers.length; ++iIndex){
					ServerInterface s = aryServers[iIndex];
					if (s.getID() != null && s.getID().equalsIgnoreCase(this.getID())) {
						try {
							// An entry with the same ID and state 0 is an older configuration; it
							// is swapped for this object so the spawner manages current data.
							if (s.getObjectState() == 0) {
							    //is the old server configuration and must be removed and re-added to spawner
								this.getSpawner().removeServer(s);
								this.getSpawner().addServer(this);
							}
						}
						catch (ServerException exc) {
							// A failure on one entry skips only that entry; the remaining servers
							// are still checked.
							continue;
						}
					}
				}
			}
		} 
		catch (MdException exc) {
			// Metadata and remote failures are only logged, leaving the object with whatever
			// fields were set before the failure.
			logServerException(exc);
		}
		catch (RemoteException exc) {
			logServerException(exc);
		}
	}
	/**
	 * Gets the implementation reference.
	 * @return implementation proprietary server connection object
	 */
	@Override
	public Object getServerConnection() {
		return m_objConn;
	}
	
	@Override
	public void setServerConnection(Object connection) {
		m_objConn = connection;
		
	}
	 /**
	  * Determines the sign-on method and, for spawner sign-on, pings the server port.
	  */
	@Override
	public void validateSimple() throws ServerValidatorException {
		// Re-reads metadata so validation uses current connection data.
		initialize();
		
		m_scriptSignon = false;
		m_sascmdSignon = false;
		m_spawnerSignon = false;
		
		m_serverName = getName();
		
		com.ralnoro.management.servers.connections.ConnectionInterface[] cList = this.getConnections(); 
		
		// Only a server with exactly one connection is checked for properties; the first property
		// name containing "Prompt" means spawner sign-on and one containing "SASCMD" means command
		// sign-on, whichever comes first.
		if (cList.length == 1)  {
			PropertyInterface[] pList = cList[0].getProperties();
			for (int i = 0; i < pList.length; i++) {
				if (pList[i].getPropertyName().contains("Prompt")) {
					m_spawnerSignon = true;
					break;
				}
				else if (pList[i].getPropertyName().contains("SASCMD")) {
					m_sascmdSignon = true;
					break;
				}
			}
		}
		if (!m_spawnerSignon && !m_sascmdSignon) {
			m_scriptSignon = true;
		}
		
		 // For a server named X the result is signon serverv="X";signon server="X";signoff
		 // server="X"; as one string, with signoffCode holding only the last statement.
		 if (m_sascmdSignon || m_scriptSignon) {
				String server = new StringBuilder().append("\"").append(m_serverName).append("\"").append(";").toString();	
				signonCode = m_signonPrefix.concat(server);
				signonCode = m_signonPrefix.concat(server);
				String signonCode2 = m_signonPrefixV.concat(server);
				signonCode = signonCode2.concat(signonCode);
				signoffCode = m_signoffPrefix.concat(server);
				signonCode = signonCode.concat(signoffCode);
		 }
		if (m_spawnerSignon) {
			// Only spawner sign-on is pinged, since the other kinds are reached through a
			// workspace server rather than the host and port here.
			ServerValidatorUtil.validateServerPing("SAS/CONNECT", getLogger(), m_strHost, m_port, 1);
		}
	}
	
	/**
	 * Submits code to SAS server and verifies that the log contains no error messages.
	 * For spawner sign-on the configured code (by default <code>proc options;run;</code>) is submitted,
	 * otherwise the sign-on code is submitted through a workspace server.
	 * If error occurs, an exception with localized message, validationLevel, error cause is thrown.
	 */
	@Override
	public void validateExtended() throws ServerValidatorException {
		
		// The branch taken below and signonCode both come from the last validateSimple call, so
		// that method must run first.
		initialize();
		m_strServerType = "SAS/CONNECT";
		m_strLevel = String.valueOf(1);
		m_strValidationMethod = bundle.getString("ServerImpl.MakingConnection.txt");
		getLogger().info(bundle.formatString("ServerImpl.StartExtendedValidation.fmt.txt",m_strServerType, m_strLevel, m_strValidationMethod));
		
		// Set on any failure while the factory is being built so the finally block closes whatever
		// was opened.
		boolean bConnectFailed = false; 
		
		if (m_spawnerSignon) {
			validateSpawnerSignon();
		}
		else {
			try {
				getWorkSpaceServer();
				// Without a workspace server in the same context there is nothing to run the
				// sign-on code through, so validation fails at level 1.
				if (m_workspace == null) {
					ServerValidatorException exc = new ServerValidatorException(
							bundle.getString("ConnectServerImpl.NoWorkSpace.txt"), "Extended",
							1);
					getLogger().severe(exc.getLocalizedMessage());
					bConnectFailed = true;
					throw exc;
				}
				LogicalServerInterface logicalServer = getWorkSpaceLogicalServer();
			
				m_cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
				m_cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
			      
				// The connection is made with the current user context, so the workspace must
				// accept its credentials.
				m_cx = ((PlatformConnectionFactoryInterface) m_cxf).getConnection(getUserContext());
			} catch (RemoteException exc) {
				bConnectFailed = true;
				throw logServerValidatorException(exc, "Extended", 1);
			} catch (MdException exc) {
				bConnectFailed = true;
				throw logServerValidatorException(exc, "Extended", 1);
			} catch (ServiceException exc) {
				bConnectFailed = true;
				throw logServerValidatorException(exc, "Extended", 1);
			} catch (ConnectionFactoryException e) {
				bConnectFailed = true;
				throw logServerValidatorException(e, "Extended", 1);
			} finally {
				// The admin interface is fetched even after a failure so closeFactory can shut the
				// factory down; an exception thrown here replaces any exception already in flight.
				try {
					if (m_cxf != null) // factory is null if creating it failed
						m_connectAdmin = m_cxf.getAdminInterface();
				} catch (ConnectionFactoryException e) {
					bConnectFailed = true;
					throw logServerValidatorException(e, "Extended", 1);			
				}
				if (bConnectFailed)
					closeFactory();
			}
			try {
				// The code is checked at level 2, after the connection step succeeded.
				validateConnectServerCodeSubmit(signonCode, 2);
			} catch (GenericError e) {
				closeFactory();
				throw logServerValidatorException(e, "Extended", 1);
			}
		} // if (m_spawnerSignon)
		closeFactory();
	}
	
	/**
	 * Either step is skipped when its field is null, so this can be called after a partial setup.
	 */
	private void closeFactory()
	{
		if (m_cx != null) 
			m_cx.close();
		if (m_connectAdmin != null)
			m_connectAdmin.shutdown();
	}
	
	/**
	 * Finds the workspace by name in the repository and returns the first logical server it
	 * serves; with several matching servers the last one searched wins, and null is returned when
	 * none serves one.
	 */
	protected LogicalServerInterface getWorkSpaceLogicalServer() throws ServiceException, RemoteException {
		LogicalServerInterface logicalServer = null;
		com.ralnoro.services.information.ServerInterface authServer = getUserContext().getAuthServer();
		FilterInterface filter = new ServerFilter();
		filter.setType("ServerComponent");
		filter.setName(m_workspace.getName());
		filter.setOMRRepository(getMetaConnection().getReposId());
		List serverList = authServer.search(filter);
		
		for (int j = 0; j < serverList.size() ; j++){
		    com.ralnoro.services.information.metadata.ServerInterface server = (com.ralnoro.services.information.metadata.ServerInterface)serverList.get(j);
		    List servedObjectList = server.getServed();
		    for (int ssIndex = 0; ssIndex < servedObjectList.size(); ++ssIndex) {
		    	Object servedObj = servedObjectList.get(ssIndex);
		    	if (servedObj instanceof LogicalServerInterface) {
		    		logicalServer = (LogicalServerInterface)servedObj;
		    		break;
		    	}
		    }
		}
		
		return logicalServer;
	}
	
	 /**
	  * Check the code submit outputs for errors
	  */
	 public void validateConnectServerCodeSubmit(String code, int validationLevel)
			 throws ServerValidatorException, GenericError {

		 // Submits code on the open workspace connection and fails if the log has error lines;
		 // m_cx must already be connected.
		 IWorkspace iWorkspace = null;

		 try {
			 org.omg.CORBA.Object obj = null;
			 obj = m_cx.getObject();
			 iWorkspace  = IWorkspaceHelper.narrow(obj);
			 ILanguageService m_sasLanguage = iWorkspace.LanguageService();
			 getLogger().fine(bundle.formatString(
					 "ConnectServerImpl.CodeToSubmit.fmt.txt", code));

			 m_sasLanguage.Submit(code);

			 CarriageControlSeqHolder m_logCCHolder = new CarriageControlSeqHolder();
			 LineTypeSeqHolder m_logTypeHolder = new LineTypeSeqHolder(); 
			 StringSeqHolder m_logLinesHolder = new StringSeqHolder();

			 // Integer.MAX_VALUE asks for every pending log line in one call.
			 m_sasLanguage.FlushLogLines(Integer.MAX_VALUE, m_logCCHolder, m_logTypeHolder, m_logLinesHolder); 

			 LineType[] linetypes = m_logTypeHolder.value;
			 String[] lines = m_logLinesHolder.value;

			 StringBuffer errormsg = new StringBuffer();
			 String previous = null;
			 for (int i = 0; i < linetypes.length; i++) {
				 switch (linetypes[i].value()) {
				 // An error line is kept only when a line comes before it and its text differs
				 // from that line; for lines note, error "A", error "A", error "B" the message is
				 // "A" then "B" on separate lines.
				 case 6: // error line
					 if (previous != null &&
					       lines[i].compareTo(previous) != 0) {
						 if (errormsg.length() != 0) {
							 errormsg.append("\n");
						 }
						 errormsg.append(lines[i]);
					 }
					 break;
				 default:
					 break;
				 }
				 previous = lines[i];
				 getLogger().fine(lines[i].toString());
			 }
			 if (errormsg.length() > 0) {
				 getLogger().severe(errormsg.toString()); 
				 // The collected lines go to the log at severe level; the exception carries only
				 // the localized message.
				 throw logServerValidatorException(bundle.getString("ConnectServerImpl.signonserver.failed.txt"),"Extended", 1); 
			 } else {
				 getLogger().fine(bundle.getString("ConnectServerImpl.signonserver.ok.txt"));
			 }
			 // The workspace and factory are closed on every path: here the workspace, in finally
			 // the factory, and on failure the workspace there too, where errors are only logged.
			 iWorkspace.Close();
			 iWorkspace = null;
		 } catch (SystemException exc) {
			 throw logServerValidatorException(exc, "Extended", 1);
		 } finally {
			 try {
				 // The workspace is still open here only when an exception skipped the close
				 // above.
				 if (iWorkspace != null)
					 iWorkspace.Close();
			 } catch (SystemException e) {
				 getLogger().fine(e.getLocalizedMessage());
			 }
			 closeFactory();
		 }
	 }
	
	/**
	 * Tries each identity of the auth domain in order; a login failure moves on to the next
	 * identity, any other connection failure stops at once.
	 */
	private void validateSpawnerSignon() throws ServerValidatorException {
		if (getUserContext() == null)
			throw logServerValidatorException(bundle.getString("ServerImpl.NoCredentials.txt"), "Extended", 1);
		try {
			m_user = getUserContext();
			List<?> lstIdentities = (List<?>)m_user.getIdentitiesByDomain(m_strAuthDomain, true, null); 
			for (int i = 0; i < lstIdentities.size(); i++) {
				UserIdentityInterface m_userIdentity = (UserIdentityInterface)lstIdentities.get(i);
				if (m_userIdentity != null) {
					// Principal and credential are kept in fields so getUser reports the identity
					// last tried.
					m_strUser = (String)  m_userIdentity.getPrincipal();
					m_strPassword = (String)  m_userIdentity.getCredential();
				}	
				Properties telnetProperties = new Properties();
				telnetProperties.put("prompt1", m_strLoginPrompt);
				telnetProperties.put("response1", m_strUser);
				telnetProperties.put("prompt2", m_strPasswordPrompt);
				telnetProperties.put("response2", m_strPassword);
				telnetProperties.put("prompt3", m_strCommandPrompt);
				telnetProperties.put("promptTimeout3",  m_strCommandPromptTimeout);
				telnetProperties.put("response3", m_strCommand);
				telnetProperties.put("sasPortTagTimeout",  m_strSASTagTimeout);
				// Names the response that holds the password, and invalidLoginTag is the text that
				// marks a rejected login.
				telnetProperties.put("passwordResponse", "response2");
				telnetProperties.put("invalidLoginTag", "access denied.");
				if (m_encryptionAlgorithm != null && m_encryptionAlgorithm.trim().length() > 0 ) {
					telnetProperties.put("encryptionPolicy", "optional");
					telnetProperties.put("encryptionAlgorithms", m_encryptionAlgorithm);
				}				
				telnetProperties.put("serverName", m_serverName);
				// This runs after the optional policy is set, so NETENCRYPT TRUE overrides it to
				// required.
				if (m_netencrypt!= null && m_netencrypt.equalsIgnoreCase("TRUE") ) {
					telnetProperties.put("encryptionPolicy", "required");
				}
				
				if (Workspace.isDebug()) {
					telnetProperties.put("debugTelnetConnectClient", "true");
					telnetProperties.put("connectClientDebugLevel", "3");
					// print a copy with the password masked
					Properties printedProperties = new Properties();
					printedProperties.putAll(telnetProperties);
					printedProperties.put("response2", "********");
					System.out.println("Telnet properties: " + printedProperties.toString());
				}
				TelnetConnectClient client = null;
				try {
					client = new TelnetConnectClient(telnetProperties);
																	
					
					try {
						String extensionKey = "com.ralnoro.net.connect.privapp.PrivilegedApplicationExtension"; 
						// The extension is loaded with this class's loader and given the public
						// static hook method; if that method cannot be found the connection goes
						// ahead without it.
						client.addExtension(extensionKey, this.getClass().getClassLoader());
						PrivilegedApplicationExtension extension = 
								(PrivilegedApplicationExtension)client.getExtension(extensionKey);
						
						Method hook = this.getClass().getMethod("hook", new Class[] {byte[].class}); 
						extension.installHook(hook);
					} catch (NoSuchMethodException exc) {
						//Ignore
					}
						
					client.connect(m_strHost, m_port);
					getLogger().info(bundle.getString("ServerImpl.ConnectionSuccess.txt"));
						
					// The level and method are updated only for the log message marking the
					// code-submission stage.
					m_strLevel = "2";
					m_strValidationMethod = bundle.getString("ServerImpl.SubmittingCode.txt");
					getLogger().info(bundle.formatString("ServerImpl.StartExtendedValidation.fmt.txt",m_strServerType, m_strLevel, m_strValidationMethod));
					getLogger().info(bundle.formatString("ServerImpl.CodeToSubmit.fmt.txt", m_strCode));
					client.rsubmit(m_strCode);
					getLogger().info(bundle.getString("ServerImpl.SubmittingCodeSuccess.txt"));
					
					
					//verify that no errors occurred.
					int logLineCount = client.getLogLineCount();
					// Both arrays are sized from the reported count and filled by the client in
					// one call.
					String []logLines = new String[logLineCount];
					Integer []logLineTypes = new Integer[logLineCount];
					client.getLogLines(logLines, logLineTypes);
	
					StringBuffer errorLinesBuf = new StringBuffer();
	
					for (int iIndex = 0; iIndex < logLineCount; ++iIndex) {
						// Every error line is collected here, with no check against the previous
						// line.
						if (logLineTypes[iIndex] == ConnectClient.LINE_TYPE_ERROR) {
							if (errorLinesBuf.length() > 0)
								errorLinesBuf.append("\n");
							errorLinesBuf.append(logLines[iIndex]);
						}
					}
					String errorMsg = (errorLinesBuf.length() > 0) ? errorLinesBuf.toString() : null;
	
					getLogger().fine(bundle.formatString("ServerImpl.CodeLog.fmt.txt", client.getLogLines()));
	
	                if (errorMsg != null) {
						getLogger().severe(errorMsg);
						throw logServerValidatorException(bundle.getString("ConnectServerImpl.signonserver.failed.txt"),"Extended", 1); 
					} 
	                else {
						getLogger().fine(bundle.getString("ConnectServerImpl.signonserver.ok.txt"));
	                }
	                
					// The listing output is logged at finer level only.
					String strLine = client.getListLines();
					getLogger().finer(bundle.formatString("ServerImpl.CodeLog.fmt.txt", strLine));
					// A working identity was found; the remaining identities are not tried.
					break;
				} catch (ConnectLoginException exc) {
	
					m_user = getUserContext();
					if (m_user != null) {
						try {
							m_user.removeIdentity(m_userIdentity);
						} catch (RemoteException exc2) {
							throw logServerValidatorException(exc2, "Extended", 1);
						}
					}	
					// Only when the last identity also fails to log in is the failure thrown,
					// after the stored user and password are cleared.
					if (i == lstIdentities.size() - 1) {
						m_user = null;
						m_strPassword = null;
						throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 1, getLogger());
					}
	
				} catch (ConnectException exc) {
					throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 1, getLogger());
				} finally {
					try {
						// Each attempt disconnects its client whatever the result; a disconnect
						// failure is logged at fine level and does not hide the outcome.
						if (client != null)
							client.disconnect();
					} catch (ConnectException exc2) {
						//disconnect threw exception.  Log and ignore.
						getLogger().fine(exc2.getLocalizedMessage());
					}
				}
			}
		} catch (ServiceException exc) {
			throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 1, getLogger());
		} catch (RemoteException exc) {
			throw ServerValidatorUtil.logServerValidatorException(exc, "Extended", 1, getLogger());
		}
	}
	
	/**
	 * Looks up this server by name, restricted to those used by a logical server with the class
	 * identifier below, and sets m_workspace from the same server context.
	 */
	public void getWorkSpaceServer() throws MdException, RemoteException {
		
				String fqid = getMetaConnection().getReposId();
				// Without a repository ID no query runs and m_workspace keeps its current value.
				if (fqid != null) {
					String strTemplate, strXMLSelect, strOptions;
					
					strTemplate = "<TEMPLATES><ServerComponent><UsedByComponents/></ServerComponent></TEMPLATES>";
					strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + getName() +"']"+
					  				"[UsedByComponents/LogicalServer[@ClassIdentifier='"+ "028e4060-d545-11d5-880d-aa0004006d06" + "']]\" />";
					strOptions = strTemplate + strXMLSelect;
					
					// OMI retrieval flags
					int flags = 8604;
					
					List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), fqid, "ServerComponent", 
							flags, strOptions, true);
					
					
					// Only a single match is used; it walks the first logical server, then that
					// logical server's first server context, then every logical server in the
					// context.
					if (objectList.size() == 1) { 
						ServerComponent connectServer = (ServerComponent)objectList.get(0);
						LogicalServer lc = (LogicalServer)connectServer.getUsedByComponents().get(0);
						ServerContext sc = (ServerContext)lc.getUsedByComponents().get(0);
						AssociationList usingComponents = sc.getUsingComponents();
						Iterator i = usingComponents.iterator();
						while (i.hasNext()) {
							LogicalServer logicalServer = (LogicalServer)i.next();
							String classID = logicalServer.getClassIdentifier();
							// workspace logical server in the same server context
							if (classID.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
								// The first using component of a matching logical server becomes
								// the workspace; a later match in the context replaces an earlier
								// one.
								m_workspace = (ServerComponent)logicalServer.getUsingComponents().get(0);
							}
						}
					}
				}
			
	}
	
	@Override
	public SpawnerInterface getSpawner() {
		return m_spawner;
	}

	@Override
	public void setSpawner(SpawnerInterface spawner) {
		m_spawner = spawner;
	}

	/**
	 * Set the server parms (properties).
	 *
	 * @param serverParms Properties to set.
	 */
	@Override
	public void setServerParms(Properties serverParms) {
		super.setServerParms(serverParms);
		// The superclass stores the properties; with none stored, the fields keep their metadata
		// or default values.
		if (getServerParms() == null)
			return;
		//the following properties are valid if the server was constructed without a 
		//metadata id to retrieve metadata for this Object.
		if (getMetaConnection() == null) {
			String strAuthDomain = (String) getServerParms().get("authdomain");
			if (strAuthDomain != null)
				m_strAuthDomain = strAuthDomain;
	
			String strHost = (String) getServerParms().get("host");
			if (strHost != null)
				m_strHost = strHost;
	
			String strPort  = (String) getServerParms().get("port");
			// A non-numeric port string raises NumberFormatException here.
			if (strPort != null)
				m_port = Integer.valueOf(strPort);		
		}
		//the following properties also apply for a metadata created object.
		String strLoginPrompt = (String) getServerParms().get("loginprompt");
		if (strLoginPrompt != null)
			m_strLoginPrompt = strLoginPrompt;

		String strPasswordPrompt = (String) getServerParms().get("passwordprompt");
		if (strPasswordPrompt != null)
			m_strPasswordPrompt = strPasswordPrompt;

		String strCommandPrompt = (String) getServerParms().get("commandprompt");
		if (strCommandPrompt != null)
			m_strCommandPrompt = strCommandPrompt;
		
		String strCommandPromptTimeout = (String) getServerParms().get("commandprompttimeout");
		if (strCommandPromptTimeout != null)
		   m_strCommandPromptTimeout = strCommandPromptTimeout;
		
		// This key is case-sensitive as written, unlike the lower-case keys around it.
		String strCommand = (String) getServerParms().get("Command");
		if (strCommand != null)
		  m_strCommand = strCommand;
		
		String strCode = (String) getServerParms().get("code");
		if (strCode != null)
		   m_strCode = strCode;
		
		String strSASTagTimeout = (String) getServerParms().get("sastagtimeout");
		if (strSASTagTimeout != null)
		  m_strSASTagTimeout = strSASTagTimeout;
	}

	/**
	 * Needs at least 8 input bytes and returns 4, each the XOR of a byte with the byte four places
	 * later; for 1,2,3,4,5,6,7,8 it returns 4,4,4,12.
	 */
	public static byte[] hook(byte[] in)
	{
		byte[] out = {
				(byte)(in[0]^in[4]),
				(byte)(in[1]^in[5]),
				(byte)(in[2]^in[6]),
				(byte)(in[3]^in[7]),
		};		
		return out;
		
	}

	/**
	 * Returns whether user associated with server is an administrator on the server.
	 * @return whether user associated with server is an administrator on the server
	 * @exception ServerException exception occurs attempting to query server administrator
	 * @exception IllegalStateException method called prior to connect call
	 */
	@Override
	public boolean isAdministrator()
		throws ServerException {
		
		// Querying administration needs a live connection, so this throws IllegalStateException
		// before connect.
		if (!isConnected())
			throw new IllegalStateException("Not yet connected to server!");
			
	
		// Administration rights are read from the linked spawner; with no spawner the user is
		// reported as not an administrator.
		if (this.getSpawner() != null) 
			return ((ServerAdministratorInterface)m_spawner).isAdministrator();
		else
			return false;
	}

	@Override
	public String getUser() {
		return m_strUser;
	}

	@Override
	public String getServerName() {
		// Returns the metadata name, not the value held by m_serverName.
		return getName();
	}
	
	@Override
	public void setUser(String user) {
		
	}

	@Override
	public void setServerName(String server) {
		m_serverName = server;
	}
}
//end ConnectServerImpl
