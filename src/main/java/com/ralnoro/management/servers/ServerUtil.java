package com.ralnoro.management.servers;

import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.orb.UUIDConverter;
import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.servers.administrator.ServerAdministratorInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.ISecurity_1_1;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.connection.omr.RemoteUtil;
import com.ralnoro.services.connection.platform.mgmt.ServerMBeanUtil;
import com.ralnoro.services.user.CallbackCancelledException;
import com.ralnoro.util.ChainedExceptionInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;

/**
 * General utilities for server administration.
 * 
 */
public class ServerUtil {
	/**
	 * A logger for this class.
	 */
	private static Logger m_logger;
	
	/**
	 * A resource bundle for this class.
	 */
	protected static WAdminResource bundle = new WAdminResource(ServerUtil.class);
	
	/**
	 * Returns the metadata server connection properties from a logical server
	 * definition.
	 * 
	 * The <code>Properties</code> object passed into the method can be used to
	 * indicate the logical server name or ID.  Keys should be accessed with the
	 * <code>ServerFactory</code> public static constants associated with server
	 * loading.
	 * 
	 * @param metaConn the current metadata server connection.
	 * @param logicalServerProperties a <code>Properties</code> object that
	 *        defines the metadata logical server to select.  Specify the server
	 *        name with the key <code>servername</code>.
	 *        Specify the ID with the key
	 *        <code>serverid</code>.  Specify both the server
	 *        name and ID only if they refer to the same server.  If no server
	 *        name or ID is specified, the <code>Properties</code> object is
	 *        returned as-is.
	 * @return the metadata server connection properties from a logical server
	 *         definition.  <code>logicalServerProperties</code> is returned
	 *         as-is if the specified server name or ID is not defined in the
	 *         metadata server.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static Properties getLogicalServerProperties(MetaServerConnection metaConn,
	                                                    Properties
	                                                    logicalServerProperties)
		throws MdException, RemoteException {
		// Check the parameters.  If no server name or ID is specified, just
		// return the server properties as-is.
		Properties properties = logicalServerProperties;
		MdObjectStore store = Workspace.getMdFactory().createObjectStore();
		
		String strName = logicalServerProperties.getProperty("servername");
		String strID = logicalServerProperties.getProperty("serverid");
		
		if (strName == null && strID == null)
			return properties;
		
		// Get the repository ID.  If a server ID was specified, derive the
		// repository ID from the first part of the server ID.
		String strReposID = metaConn.getReposId();
		
		// When a server ID is given it decides the repository, overriding the connection's
		// repository ID.
		if (strID != null)
			strReposID = getReposID(strID);
		
		if (strReposID == null) {
			throw new MdException(bundle.getString("ServerFactory.NoReposID.txt"));
		}
		
		// Create the LogicalServer query.
		String strType = "LogicalServer";
		int flags = 396;
		String strTemplate = "<TEMPLATES>" +
		                               "<LogicalServer><Properties/>" +
		                                              "<UsingComponents/>" +
		                               "</LogicalServer>" +
		                               "<ServerComponent><SourceConnections/></ServerComponent>" +
		                               "<TCPIPConnection><Domain/></TCPIPConnection>" +
		                     "</TEMPLATES>";
		
		String strXMLSelect = "";
		
		if (strName != null) {
			strXMLSelect = "<XMLSELECT search=\"LogicalServer[@Name='" + strName + "']\" />";
		}
		
		// The ID search is built after the name search and replaces it, so when both keys are
		// present only the ID selects the server.
		if (strID != null) {
			strXMLSelect = "<XMLSELECT search=\"LogicalServer[@Id='" + strID + "']\" />";
		}
		
		String strOptions = strTemplate + strXMLSelect;
		
		// Get the logical servers and add their properties to the
		// server properties.
		List<?> logicalServersList = Workspace.getMdFactory().
		                                    getOMIUtil().
		                                    getMetadataObjectsSubset(
		                                                             store,
		                                                             strReposID,
		                                                             strType,
		                                                             flags,
		                                                             strOptions,
		                                                             true);
		
		// Each matching logical server overwrites the servername, serverid and same-named
		// properties set by the previous one, so with several matches the last one wins.
		for (int lsIndex = 0; lsIndex < logicalServersList.size(); lsIndex++) {
			LogicalServer logicalServer =
			                              (LogicalServer)logicalServersList.get(lsIndex);
			
			// Add server properties.
			properties = getServerComponentProperties(
			                                          logicalServer,
			                                          properties);
				
			// Add authentication domain.
			List<?> usingComponentsList = logicalServer.getUsingComponents();
			
			for (int serverIndex = 0; serverIndex < usingComponentsList.size(); serverIndex++) {
				ServerComponent serverComponent =
				                                  (ServerComponent)usingComponentsList.get(serverIndex);
				
				// Exit if domain is already specified.
				if (properties.containsKey("authdomain"))
					break;
					
				List<?> connectionsList =
				                          serverComponent.getSourceConnections();
				
				// Only the first TCP/IP connection is used; other connections
				// are ignored.
				for (int connIndex = 0; connIndex <
					connectionsList.size(); connIndex++) {
					Connection connection =
					                        (Connection)connectionsList.get(connIndex);
					
					if (connection instanceof TCPIPConnection) {
						AuthenticationDomain domain =
						                              connection.getDomain();
						
						if (domain != null) {
							properties.put(
							               "authdomain",
							               domain.getName());
						}
						
						break;
					}
				}
			}
		}
		
		// The store is disposed only on the normal path; an exception thrown above leaves it
		// undisposed.
		store.dispose();
		
		return properties;
	}
	
	/**
	 * Returns the connection properties to access a metadata server from the
	 * <code>ServerComponent</code> definition of this server.
	 * 
	 * @param metaConn the current metadata server connection.
	 * @param strServerName the name of the metadata server to select.  If the
	 *        server is not defined in the metadata server, the selected
	 *        properties are returned as-is.
	 * @return the connection properties to access a metadata server from the
	 *         <code>ServerComponent</code> definition of this server.  The
	 *         properties are accessed with the same key values used by the
	 *         <code>ServerFactory</code> public static constants associated
	 *         with server loading.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 * @see ServerFactory
	 */
	public static Properties getServerProperties(MetaServerConnection metaConn,
	                                             String strServerName)
		throws MdException, RemoteException {
		Properties properties = new Properties();
		properties.put("servername", strServerName);
		
		return getServerProperties(metaConn, properties);
	}

	/**
	 * Returns the connection properties to access a metadata server from the
	 * <code>ServerComponent</code> definition of this server.
	 * 
	 * The <code>Properties</code> object passed into the method can be used
	 * to indicate the server name or ID.  Keys should be accessed with the
	 * <code>ServerFactory</code> public static constants associated with server
	 * loading.
	 * 
	 * @param metaConn the current metadata server connection.
	 * @param serverProperties a <code>Properties</code> object that defines
	 *        the metadata server to select.  Specify the server name with the
	 *        key <code>servername</code>.  Specify the
	 *        ID with the key <code>serverid</code>.  Specify
	 *        both the server name and ID only if they refer to the same server.
	 *        If no server name or ID is specified, the
	 *        <code>Properties</code> object is returned as-is.
	 * @return the connection properties to access a metadata server from the
	 *         <code>ServerComponent</code> definition of this server.  The
	 *         properties are accessed with the same key values used by the
	 *         <code>ServerFactory</code> public static constants associated
	 *         with server loading.  If the server name or
	 *         ID is not defined in the metadata server, the input
	 *         <code>serverProperties</code> is returned as-is.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 * @see ServerFactory
	 */
	public static Properties getServerProperties(MetaServerConnection metaConn,
	                                             Properties serverProperties)
		throws MdException, RemoteException {
		// Check the parameters.  If no server name or ID is specified, just
		// return the server properties as-is.
		Properties properties = serverProperties;
		MdObjectStore store = Workspace.getMdFactory().createObjectStore();
		
		String strName = serverProperties.getProperty("servername");
		String strID = serverProperties.getProperty("serverid");
		
		if (strName == null && strID == null)
			return properties;
		
		// Get the repository ID.  If a server ID was specified, derive the
		// repository ID from the first part of the server ID.
		String strReposID = metaConn.getReposId();
		
		if (strID != null)
			strReposID = getReposID(strID);
		
		if (strReposID == null) {
			throw new MdException(bundle.getString("ServerFactory.NoReposID.txt"));
		}
		
		// Create the ServerComponent query.
		String strType = "ServerComponent";
		int flags = 396;
		String strTemplate =
		                     "<TEMPLATES><ServerComponent><SourceConnections/>" +
		                                                  "<DataPackages/>" +
				                                          "<Properties/>" +
		                                "</ServerComponent>" +
		                                "<TCPIPConnection><Domain/><Properties/></TCPIPConnection>" +
		                                "<SASClientConnection><Domain/><Properties/></SASClientConnection>" +
		                     "</TEMPLATES>";
		
		String strXMLSelect = "";
		
		if (strName != null) {
			strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + strName + "']\" />";
		}
		
		// As in the logical server query, the ID search replaces the name search when both are
		// given.
		if (strID != null) {
			strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Id='" + strID + "']\" />";
		}
		
		String strOptions = strTemplate + strXMLSelect;
		
		// Get the server components and extract the connection properties.
		// Connection properties are added to the server properties.
		List<?> serversList = Workspace.getMdFactory().
		                                    getOMIUtil().
		                                    getMetadataObjectsSubset(
		                                                             store,
		                                                             strReposID,
		                                                             strType,
		                                                             flags,
		                                                             strOptions,
		                                                             true);
		
		// Properties are written into the caller's object, not a copy, so the input Properties is
		// mutated and returned.
		for (int serverIndex = 0; serverIndex < serversList.size(); serverIndex++) {
			ServerComponent serverComponent =
			                                  (ServerComponent)serversList.get(
			                                                                   serverIndex);
			
			// Add server properties.
			properties = getServerComponentProperties(
			                                          serverComponent,
			                                          properties);
			
			// Add the source connections.
			List<?> connectionsList =
			                          serverComponent.getSourceConnections();
			// Connections are applied in order, so later connections overwrite host, port,
			// protocol and authdomain written by earlier ones.
			for (int connIndex = 0; connIndex < connectionsList.size(); connIndex++) {
				Connection connection =
				                        (Connection)connectionsList.get(connIndex);
				
				properties = getConnectionProperties(
				                                     serverComponent,
				                                     connection,
				                                     properties);
			}
			
			// Add the data package properties.
			List<?> dataPackagesList = serverComponent.getDataPackages();

			for (int dpIndex = 0; dpIndex < dataPackagesList.size(); dpIndex++) {
				DeployedDataPackage ddp = (DeployedDataPackage)dataPackagesList.get(dpIndex);

				properties = getDataPackageProperties(
                                                      serverComponent,
			    		                              ddp,
			    		                              properties);
			}
		}
		
		store.dispose();
		
		return properties;
	}
	
	/**
	 * Returns the server component properties from a server definition.
	 * 
	 * @param serverComponent the server definition.
	 * @param serverProperties properties describing the metadata server.
	 * @return the server component properties from a server definition.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	private static Properties getServerComponentProperties(ServerComponent serverComponent,
	                                                       Properties serverProperties)
		throws MdException, RemoteException {
		return getServerComponentProperties(
		                                    serverComponent,
		                                    serverProperties,
		                                    true);
	}
	
	/**
	 * Returns the server component properties from a server definition.
	 * 
	 * @param serverComponent the server definition.
	 * @param serverProperties properties describing the metadata server.
	 * @param bReplaceNameAndID if true, add the name and ID properties.
	 * @return the server component properties from a server definition.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	private static Properties getServerComponentProperties(ServerComponent serverComponent,
	                                                       Properties serverProperties,
	                                                       boolean bReplaceNameAndID)
		throws MdException, RemoteException {
		Properties properties = serverProperties;
		
		// Always true when reached through the two-argument overload, so the selected component's
		// name and ID overwrite the input keys.
		if (bReplaceNameAndID) {
			properties.put("servername", serverComponent.getName());
			properties.put("serverid", serverComponent.getFQID());
		}
		
		// Get the properties directly from the server.
		List<?> serverPropertiesList = serverComponent.getProperties();
		
		for (int propIndex = 0; propIndex < serverPropertiesList.size(); propIndex++) {
			Property serverProp =
			                      (Property)serverPropertiesList.get(propIndex);
			
			// Component properties are written after the name and ID, so a property named
			// servername or serverid overrides them.
			properties.put(
			               serverProp.getPropertyName(),
			               serverProp.getDefaultValue());
		}
		
		return properties;
	}
	
	/**
	 * Returns the connection properties from a connection definition.
	 * 
	 * @param serverComponent the server definition.
	 * @param connection the connection definition.
	 * @param serverProperties properties describing the metadata server.
	 * @return the connection properties from a connection definition.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	private static Properties getConnectionProperties(ServerComponent serverComponent,
	                                                  Connection connection,
	                                                  Properties serverProperties)
		throws MdException, RemoteException {
		Properties properties = serverProperties;
		
		// Add the TCP/IP connection properties.
		if (connection instanceof TCPIPConnection) {
			TCPIPConnection tcpConn = (TCPIPConnection)connection;
			
			if (tcpConn.getDomain() != null) {
				properties.put(
				               "authdomain",
				               tcpConn.getDomain().getName());
			}
			properties.put(
			               "protocol",
			               tcpConn.getApplicationProtocol());
			
			properties.put(
			               "host",
			               tcpConn.getHostName());
			
			// Use the connection port unless the server is one of the
			// following types and the application protocol is not Bridge.
			if (!(serverComponent.getClassIdentifier().equalsIgnoreCase(
			              "0217e202-b560-11db-ad91-001083ff6836") ||
			      serverComponent.getClassIdentifier().equalsIgnoreCase(
			              "440196d4-90f0-11d0-9f41-00a024bb830c") ||
			      serverComponent.getClassIdentifier().equalsIgnoreCase(
			              "620963ee-32bf-4128-bf5f-4b0df8ff90eb") ||
			      serverComponent.getClassIdentifier().equalsIgnoreCase(
			              "510A5F10-8E07-44AC-942B-EFB5A4782A39") ||
			      serverComponent.getClassIdentifier().equalsIgnoreCase(
			              "15931e31-667f-11d5-8804-00c04f35ac8c") ||
			      serverComponent.getClassIdentifier().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) ||
			     tcpConn.getApplicationProtocol().equalsIgnoreCase(
			             "Bridge")) {
				properties.put(
				               "port",
				               String.valueOf(tcpConn.getPort()));
			} else if (tcpConn.getApplicationProtocol().equalsIgnoreCase(
			                   "MultiBridge")) {
				// Keep track of the ports as multibridge properties.
				int index = 0;
				String strKey = "multibridge";
				
				// Keys go multibridge, multibridge1, multibridge2 and so on, so each MultiBridge
				// port gets its own key. Example: with two existing entries the third port goes
				// under "multibridge2".
				while (properties.containsKey(strKey)) {
					index++;
					strKey = "multibridge" + String.valueOf(index);
				}
				
				properties.put(
				               strKey,
				               String.valueOf(tcpConn.getPort()));
			}
		}
		
		// Add the SAS client connection properties.
		if (connection instanceof SASClientConnection) {
			SASClientConnection sasConn =
			                              (SASClientConnection)connection;
			
			if (sasConn.getDomain() != null) {
				properties.put(
				               "authdomain",
				               sasConn.getDomain().getName());
			}
			
			properties.put(
			               "host",
			               sasConn.getRemoteAddress());
			
			properties.put(
			               "port",
			               String.valueOf(sasConn.getPort()));
		}
		
		// Add the DCOM connection properties.
		if (connection instanceof COMConnection) {
			COMConnection comConn = (COMConnection)connection;
			
			properties.put(
			               "host",
			               comConn.getHostName());
		}
		
		// Add the connection properties.
		List<?> connPropertiesList = connection.getProperties();
		
		// Connection-level properties are added last and overwrite any same-named value set from
		// the connection type above.
		for (int propIndex = 0; propIndex < connPropertiesList.size(); propIndex++) {
			Property connProp = (Property)connPropertiesList.get(propIndex);
			
			properties.put(
			               connProp.getPropertyName(),
			               connProp.getDefaultValue());
		}
		
		return properties;
	}
	
	/**
	 * Returns the data package properties from a data package.
	 * 
	 * @param serverComponent the server definition.
	 * @param ddp the data package definition.
	 * @param serverProperties properties describing the metadata server.
	 * @return the data package properties from a data package.
	 * @exception RemoteException if a communications error occurs.
	 */

	private static Properties getDataPackageProperties(ServerComponent serverComponent,
                                                       DeployedDataPackage ddp,
                                                       Properties serverProperties)
		throws RemoteException {
	    try {
            Properties properties = serverProperties;
            
            // Add the content location properties.
            if (ddp instanceof Directory) {
            	Directory directory = (Directory)ddp;
            	
            	// Only servers of this class identifier record directory names.
            	if (serverComponent.getClassIdentifier().equalsIgnoreCase("DAC0D7F0-10DA-11D6-8816-AA0004006D06")) {
            		// Starting the index at 1 makes the second key "contentlocation2", with no
            		// "contentlocation1". Example: three directories give contentlocation,
            		// contentlocation2, contentlocation3.
            		int index = 1;
            		String strKey = "contentlocation";
            		
            		while (properties.containsKey(strKey)) {
            			index++;
            			strKey = "contentlocation" + String.valueOf(index);
            		}
            		
            		properties.put(
            					   strKey,
            					   directory.getDirectoryName());
            	}
            }
            
            // A RemoteException is handed to the workspace and then thrown on to the caller.
            return properties;
        } catch (RemoteException ex) {
        	Workspace.handleRemoteException(ex);
        	throw ex;
        }
    }

	/**
	 * Returns a password authentication with the specified credentials.
	 * 
	 * @param strUserID the user identifier.
	 * @param strPassword the password for the user.
	 * @return a password authentication with the specified credentials.
	 */
	public static PasswordAuthentication getCredentials(String strUserID, String strPassword) {
		PasswordAuthentication credentials =
		                                     new PasswordAuthentication(
		                                                  strUserID,
		                                                  strPassword.toCharArray());
		
		return credentials;
	}
	
	/**
	 * Returns the repository ID from an object ID.
	 * 
	 * Note that this method assumes that repository IDs always start
	 * with A0000001.
	 * 
	 * @param strObjectID the object ID.
	 * @return the repository ID from an object ID.
	 */
	public static String getReposID(String strObjectID) {
		// Takes the first eight characters of the object ID, so an ID shorter than eight
		// characters throws StringIndexOutOfBoundsException. Example: "A5XY1234.AB000001" gives
		// "A0000001.A5XY1234".
		return "A0000001." + strObjectID.substring(0, 8);
	}
	
	/**
	 * Determines if the server type supports a host list.
	 * 
	 * @param serverType the type of server.
	 * @return true if the server type supports a host list.
	 */
	public static boolean supportsMultipleHosts(String serverType) {
		return serverType.equalsIgnoreCase(
		                      "440196d4-90f0-11d0-9f41-00a024bb830c") ||
		       serverType.equalsIgnoreCase(
		               "620963ee-32bf-4128-bf5f-4b0df8ff90eb") ||
		       serverType.equalsIgnoreCase(
		               "15931e31-667f-11d5-8804-00c04f35ac8c") ||
		       serverType.equalsIgnoreCase("IOM Spawner") ||
		       serverType.equalsIgnoreCase(
		               "510A5F10-8E07-44AC-942B-EFB5A4782A39");
	}

	/**
	 * Determines if any directory deployed on the server supports WebDAV.
	 * 
	 * @param sc the server to check.
	 * @return true if a deployed directory has the SupportsWebDAV property set to 1.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static boolean supportsDAV(ServerComponent sc) throws MdException, RemoteException {
		List<?> lstDataPackages = sc.getDataPackages();
		
		for (int dpIndex = 0; dpIndex < lstDataPackages.size(); dpIndex++) {
			DeployedDataPackage ddp = (DeployedDataPackage)lstDataPackages.get(dpIndex);
			
			if (ddp instanceof Directory) {
				Directory dir = (Directory)ddp;
				
				List<?> propertyList = dir.getProperties();
				
				for (int propIndex = 0; propIndex < propertyList.size(); propIndex++) {
					Property prop = (Property)propertyList.get(propIndex);
					
					// Matches the name and the value "1" ignoring case; a null default value
					// throws NullPointerException.
					if (prop.getPropertyName().equalsIgnoreCase("SupportsWebDAV") &&
						prop.getDefaultValue().equalsIgnoreCase("1")) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public static boolean isDMVServer(ServerComponent sc) throws MdException, RemoteException {
		return supportsHTTPApplicationType(sc, "DatafluxDMS") || supportsHTTPApplicationType(sc, "POServer");
	}
	
	/**
	 * Determines if the server's SubType property equals the specified
	 * application type.
	 * 
	 * @param sc the server to check.
	 * @param applicationType the application type to compare with.
	 * @return true if the first SubType property matches the application type.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static boolean supportsHTTPApplicationType(ServerComponent sc, String applicationType) throws MdException, RemoteException {
		if (sc == null)
			return false;
		
		List<?> lstProperties = sc.getProperties();
		
		for (int pIndex = 0; pIndex < lstProperties.size(); pIndex++) {
			Property prop = (Property)lstProperties.get(pIndex);
			
			// Only the first SubType property decides; later SubType entries are never checked.
			if ("SubType".equals(prop.getPropertyName())) {
				return prop.getDefaultValue().equals(applicationType);
			}
		}
		
		return false;
	}

	/**
	 * Returns an array of host definitions associated with a server.
	 * 
	 * @param sc a server.
	 * @return an array of host definitions associated with a server.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static Machine[] getHosts(ServerComponent sc) throws MdException, RemoteException {
		List<Machine> hostList = new Vector<Machine>(1);

		// Add hosts from machine group trees.
		List<?> treeList = sc.getSoftwareTrees();
		
		for (int treeIndex = 0; treeIndex < treeList.size(); treeIndex++) {
			Tree tree = (Tree)treeList.get(treeIndex);
			
			if (tree.getTreeType().equalsIgnoreCase(
			                                        "MachineGroup")) {
				List<?> machineList = tree.getMembers();

				for (int machineIndex = 0; machineIndex < machineList.size(); machineIndex++) {
					Machine machine =
					                  (Machine)machineList.get(machineIndex);
				
					// Null group members are skipped, so the array holds only real Machine
					// objects.
					if (machine != null) {
						hostList.add(machine);
					}
				}
			}
		}
		
		Machine[] hostArray = new Machine[0];
		
		return hostList.toArray(hostArray);
	}
	
	/**
	 * Returns true if the server contains the specified host definition.
	 * 
	 * @param sc a server.
	 * @param hostID the ID of the host to check against.
	 * @return true if the server contains the specified host definition.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static boolean serverContainsHost(ServerComponent sc,
                                             String hostID)
		throws MdException, RemoteException {
		boolean bContainsHost = false;
		
		// Get the host array.
		Machine[] machArray = getHosts(sc);
		
		// Compare the server host definitions with the one specified.
		for (int machIndex = 0; machIndex < machArray.length; machIndex++) {
			Machine machine = machArray[machIndex];
			
			// Host IDs are compared ignoring case; a null hostID always gives false.
			if (machine.getFQID().equalsIgnoreCase(hostID))
			{
				bContainsHost = true;
				break;
			}
		}
		
		return bContainsHost;
	}
	
	/**
	 * Returns the IOM URI associated with the specified server.
	 * 
	 * @param server the server to process.
	 * @return the IOM URI associated with the specified server.
	 */
	public static String getServerURI(ServerInterface server) {
		return getURI(server);
	}
	
	/**
	 * Returns the IOM URI associated with the specified logical server.
	 * 
	 * @param server the server to process.
	 * @return the IOM URI associated with the specified logical server.
	 */
	public static String getServerURI(LogicalServerInterface server) {
		return getURI(server);
	}
	
	/**
	 * Returns the IOM URI associated with the specified server.
	 * 
	 * @param server the server to process.
	 * @return the IOM URI associated with the specified server.
	 * @exception IllegalArgumentException if the server or logical
	 *            server is null or not a server or logical server.
	 */
	private static String getURI(MetadataInterface server)
	    throws IllegalArgumentException {
		// Check the parameter.
		if (!(server instanceof ServerInterface) &&
		    !(server instanceof LogicalServerInterface)) {
			throw new IllegalArgumentException("Argument 'server' is not a server or logical server!");
		}
		
		String strURIType = null;
		
		if (server instanceof ServerInterface) {
			strURIType = "ServerComponent";
		} else if (server instanceof LogicalServerInterface) {
			strURIType = "LogicalServer";
		}
		
		String strURIFQID = server.getID();
		
		// Return the URI.
		return RemoteUtil.composeURI(strURIType, strURIFQID);
	}
	
	/**
	 * Returns the Bridge port for the specified server.
	 * 
	 * @param server a server definition.
	 * @return the Bridge port for the specified server, or -1 if none.
	 */
	public static int getBridgePort(ServerInterface server) {
		int port = -1;
		
		ConnectionInterface[] connectionArray = server.getConnections();
		
		for (int connIndex = 0; connIndex < connectionArray.length; connIndex++) {
			ConnectionInterface conn = connectionArray[connIndex];
			
			// The protocol match ignores case, as in getConnectionProperties and the
			// validators; returns -1 when no Bridge connection exists.
			if (conn.getApplicationProtocol().equalsIgnoreCase("Bridge")) {
				port = conn.getPort();
				break;
			}
		}
		
		return port;
	}
	
	/**
	 * Returns a formatted date string for the specified calendar.
	 * 
	 * @param calendar the calendar object.
	 * @return a formatted date string for the specified calendar.
	 */
	public static String formatCalendar(Calendar calendar) {
		String strCalendar = "";
		
		if (calendar != null) {
			strCalendar = getDateFormat().format(calendar.getTime());
		}
		
		return strCalendar;
	}
	
	/**
	 * Returns a date for the specified formatted date string.
	 * 
	 * @param dateFormat a formatted date string.
	 * @return a date for the specified formatted date string.
	 * @exception ParseException if the date string cannot be parsed.
	 */
	public static Date parseDate(String dateFormat) throws ParseException {
		return getDateFormat().parse(dateFormat);
	}
	
	/**
	 * Returns an instance of a DateFormat object.
	 * 
	 * @return an instance of a DateFormat object.
	 */
	private static DateFormat getDateFormat() {
		// A new instance is made per call; DateFormat is not thread-safe, and the result uses the
		// default locale and time zone.
		return DateFormat.getDateTimeInstance();
	}
	
	/**
	 * Determines if the specified server is defined with any IOM server
	 * types.
	 * 
	 * @param server the server to process.
	 * @return true if the specified server is defined with any IOM server
	 *         types.
	 */
	public static boolean isIOMServer(ServerInterface server) {
		boolean bIOMServer = false;
		
		if (server.getType().equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836") ||
		    server.getType().equalsIgnoreCase("MQPollingServer") ||
		    server.getType().equalsIgnoreCase("IOM Spawner") ||
		    server.getType().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6") ||
		    server.getType().equalsIgnoreCase("b379c9c1-89e0-4e72-ba43-6a416899b5dd") ||
		    server.getType().equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb") ||
		    server.getType().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39") ||
		    server.getType().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c") ||
		    server.getType().equalsIgnoreCase("e803e04b-aaf0-4c74-86a6-f7008aa702dc") ||
		    server.getType().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
			bIOMServer = true;
		}
		
		return bIOMServer;
	}
	
	/**
	 * Determines if the specified server is a spawner.
	 * 
	 * @param serverComponent the server to process.
	 * @return true if the specified server is an IOM Spawner or a
	 *         Connect Spawner.
	 * @exception RemoteException if a communications error occurs with
	 *            the object server.
	 */
	public static boolean isSpawner(ServerComponent serverComponent) throws RemoteException {
		return (serverComponent.getClassIdentifier().equalsIgnoreCase("IOM Spawner")) ||
		        serverComponent.getClassIdentifier().equalsIgnoreCase("Connect Spawner");
	}
	
	/**
	 * Determines if the specified server contains paths.
	 * 
	 * @param serverComponent the server to process.
	 * @return true if the specified server contains paths.
	 * @exception RemoteException if a communications error occurs with
	 *            the object server.
	 */
	public static boolean containsPaths(ServerComponent serverComponent) throws RemoteException {
		return (serverComponent.getClassIdentifier().equalsIgnoreCase("DAC0D7F0-10DA-11D6-8816-AA0004006D06"));
	}
	
	/**
	 * Determines if a server supports the management interface.
	 * 
	 * @param sc the server to process.
	 * @return true if a server supports the management interface.
	 */
	public static boolean canBeManaged(ServerComponent sc) {
		boolean bManaged = false;
		
		try {
			// Version 9.2 or later with one of the listed class identifiers counts as manageable.
			if (((sc.getMajor() == 9) && (sc.getMinor() >= 2)) ||
			    (sc.getMajor() > 9)) {
				if (sc.getClassIdentifier().equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836") ||
				    sc.getClassIdentifier().equalsIgnoreCase("IOM Spawner") ||
				    sc.getClassIdentifier().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6") ||
				    sc.getClassIdentifier().equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb") ||
				    sc.getClassIdentifier().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39") ||
				    sc.getClassIdentifier().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c") ||
				    sc.getClassIdentifier().equalsIgnoreCase("e803e04b-aaf0-4c74-86a6-f7008aa702dc") ||
				    sc.getClassIdentifier().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c") ||
					sc.getClassIdentifier().equalsIgnoreCase("Connect Spawner") ||
					sc.getClassIdentifier().equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06") ||
					sc.getClassIdentifier().equalsIgnoreCase("94D98CD0-56C5-40A3-A140-49D21D17BDCE")) {
					bManaged = true;
				}
			}
			
			// Independently of the check above, this one class identifier is also manageable from
			// version 2.1 on.
			if (((sc.getMajor() == 2) && (sc.getMinor() >= 1)) ||
			    (sc.getMajor() > 2)) {
				if (sc.getClassIdentifier().equalsIgnoreCase("e803e04b-aaf0-4c74-86a6-f7008aa702dc")) {
					bManaged = true;
				}
			}
		} catch (RemoteException exc) {
			// A remote failure is logged and the method reports the server as not manageable.
			Workspace.getDefaultLogger().error(
				exc.getLocalizedMessage());
		}
		
		return bManaged;
	}
	
	/**
	 * Determines if a server can invoke test methods to determine
	 * if it is currently active.
	 * 
	 * @param sc the server to check.
	 * @return true if a server can invoke test methods to determine
	 *         if it is currently active.
	 */
	public static boolean canBeValidated(ServerComponent sc) {
		boolean bValidated = false;
		
		try {
			if (sc.getClassIdentifier().equalsIgnoreCase("DAC0D7F0-10DA-11D6-8816-AA0004006D06") ||
			    sc.getClassIdentifier().equalsIgnoreCase("0217e202-b560-11db-ad91-001083ff6836") ||
			    sc.getClassIdentifier().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6") ||
			    sc.getClassIdentifier().equalsIgnoreCase("b379c9c1-89e0-4e72-ba43-6a416899b5dd") ||
			    sc.getClassIdentifier().equalsIgnoreCase("620963ee-32bf-4128-bf5f-4b0df8ff90eb") ||
			    sc.getClassIdentifier().equalsIgnoreCase("510A5F10-8E07-44AC-942B-EFB5A4782A39") ||
			    sc.getClassIdentifier().equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06") ||
			    sc.getClassIdentifier().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c") ||
			    sc.getClassIdentifier().equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c") ||
			    sc.getClassIdentifier().equalsIgnoreCase("D7E796B4-654C-4ab3-B690-657EE79309FB") ||
			    sc.getClassIdentifier().equalsIgnoreCase("94D98CD0-56C5-40A3-A140-49D21D17BDCE") ||
			    sc.getClassIdentifier().equalsIgnoreCase("SASInfrastructureData")) {
				bValidated = true;
			}
		} catch (RemoteException exc) {
			Workspace.getDefaultLogger().error(
				exc.getLocalizedMessage());
		}
		
		return bValidated;
	}
	
	/**
	 * Returns the map key used to access a specific server.
	 * 
	 * @param serverID the ID of the server to process.
	 * @param hostID the optional host ID of the server to process.
	 * @return the map key used to access a specific server.
	 */
	public static String getServerMapKey(String serverID, String hostID) {
		String strMapKey = serverID;
		
		// Build the key from the server ID and host ID, if available.
		if ((serverID != null) && (hostID != null)) {
			// Example: "A1/B2" for server "A1" on host "B2"; without a host ID the key is the
			// server ID alone, and a null server ID gives null.
			strMapKey = strMapKey + "/" + hostID;
		}
		
		return strMapKey;
	}
	
	/**
	 * Polls the specified server and blocks execution until the connection
	 * to the server has been lost or a specific timeout has elapsed.
	 * 
	 * @param server the server to process.
	 * @param interval the polling interval (in milliseconds).
	 * @param timeout the polling timeout (in milliseconds).
	 * @exception ServerException if the connection to the server has been lost.
	 * @exception IllegalArgumentException if the server is not an IOM
	 *            server or if the interval exceeds the timeout.
	 */
	public static void pollIOMServer(ServerAdministratorInterface server, int interval, int timeout)
		throws ServerException, IllegalArgumentException {
		// Check the parameter.
		if (!isIOMServer((ServerInterface)server)) {
			throw new IllegalArgumentException("Argument 'server' is not an IOM server!");
		}
		
		// A zero or negative interval still passes this check; with zero the loop never advances,
		// and with a negative value Thread.sleep throws IllegalArgumentException.
		if (interval > timeout) {
			throw new IllegalArgumentException("Argument 'interval' cannot exceed argument 'timeout'");
		}
		
		// Poll the server until its connection has been lost
		// or the timeout is reached.
		int TIMEOUT = timeout;
		int INTERVAL = interval;
		int iTotalTime = 0;
		
		while (iTotalTime < TIMEOUT) {
			// Exit immediately if the thread has been interrupted.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			
			// Throw an exception if the connection has been lost.
			if (((ServerInterface)server).getServerConnection() == null) {
				throw new ServerException("Lost connection!");
			}
			
			// Request the server state to force communication with the server.
			server.getState();
			
			// Elapsed time counts intervals, not the real time spent talking to the server.
			// Example: interval 1000 and timeout 3500 poll four times.
			iTotalTime += INTERVAL;
			
			// Sleep for the required interval.
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException exc) {
				// Exit immediately if the thread has been interrupted.
				return;
			}
		}
	}
	
	/**
	 * Compares two host names.
	 * 
	 * @param host1 a host name to compare.
	 * @param host2 a host name to compare.
	 * @return true if the host names are equivalent.
	 */
	public static boolean compareHosts(String host1, String host2) {
		// Check the parameters.
		if ((host1 == null) || (host2 == null))
			return false;

        // Compare the host strings first.
		if (host1.equalsIgnoreCase(host2))
			return true;
		
		// Compare the IP addresses.
		try {
		    // Name lookups may block on DNS; hosts that cannot be resolved compare unequal.
		    InetAddress a1 = InetAddress.getByName(host1);
		    InetAddress a2 = InetAddress.getByName(host2);
		    return a1.equals(a2);
		} catch (UnknownHostException uhe) {
		    return false;
		}
	}
	
	/**
	 * Converts an IOM UUID value into a String.
	 * 
	 * @param uuid the IOM UUID object to convert.
	 * @return the IOM UUID object converted to a String.
	 */
	public static String convertUUIDToString(UUID uuid) {
		return UUIDConverter.uuidToString(uuid);
	}
	
	/**
	 * Converts a String value into an IOM UUID object.
	 * 
	 * @param str the String to convert.
	 * @return the String converted to an IOM UUID object.
	 */
	public static UUID convertStringToUUID(String str) {
		return UUIDConverter.stringToUUID(str);
	}
	
	/**
	 * Converts an Any object into a native Java object.
	 * 
	 * @param any the Any to convert.
	 * @return the Any converted to a native Java object.
	 *         Null is returned if the conversion process
	 *         fails.
	 */
	public static Object convertAnyToObject(Any any) {
		Object obj = null;
		
		try {
			obj = ServerMBeanUtil.anyObjectToObject(any);
		} catch (Exception exc) {
			// Conversion failures yield null.
		}
		
		return obj;
	}
	
	/**
	 * Converts a native Java object into an Any object.
	 * 
	 * @param object the object to convert.
	 * @param orb the ORB with which to convert the object.
	 * @return the Java object converted into an Any object.
	 */
	public static Any convertObjectToAny(Object object, ORB orb) {
		Any any = ServerMBeanUtil.objectToAny(object, orb);
		
		return any;
	}
	
	/**
	 * Returns a server exception representing a specified error message, and
	 * logs any chained exception messages.
	 * 
	 * @param message the error message.
	 * @param logger the logger to which error messages should be logged.
	 * @return a server exception representing a specified error message.
	 */
	public static ServerException logServerException(String message, Logger logger) {
		ServerException exc =
		                      new ServerException(message);
		
		logChainedExceptionMessages(exc, logger);
		
		return exc;
	}
	
	/**
	 * Returns a server exception representing a specified throwable or
	 * chained exception, and logs any associated exception messages.
	 * 
	 * @param throwable the throwable or chained exception.
	 * @param logger the logger to which error messages should be logged.
	 * @return a server exception representing a specified throwable or
	 *         chained exception.
	 */
	public static ServerException logServerException(Throwable throwable, Logger logger) {
		ServerException exc =
		                      new ServerException(throwable);
		
		logChainedExceptionMessages(exc, logger);
		
		return exc;
	}
	
	/**
	 * Logs any chained exception messages contained in an exception.
	 * 
	 * @param exception the ChainedExceptionInterface object or throwable to log.
	 * @param logger the logger to which error messages should be logged.
	 */
	public static void logChainedExceptionMessages(ChainedExceptionInterface exception, Logger logger) {
		// Derive all exception messages from the exception.
		List<String> lstMessages = new ArrayList<String>(1);
		
		Throwable cause = exception.getTargetException();
		
		// The exception's own message is logged only when there is no target exception; otherwise
		// the chain is walked from the target.
		if (cause == null) {
			String strMessage =
			                    ((Throwable)exception).getLocalizedMessage();
			
			if (strMessage != null) {
				lstMessages.add(strMessage);
			}
		}
		
		while (cause != null) {
			String strMessage = cause.getLocalizedMessage();
			// Repeated messages along the cause chain are kept once, in the order first seen.
			if (strMessage != null && !lstMessages.contains(strMessage)) {
				lstMessages.add(cause.getLocalizedMessage());
			}
			
			cause = cause.getCause();
		}
		
		// Log the messages in reverse order.
		Collections.reverse(lstMessages);
		
		for (int msgIndex = 0; msgIndex < lstMessages.size(); msgIndex++) {
			String strMessage = lstMessages.get(msgIndex);
			logger.severe(strMessage);
		}
	}
	
	/**
	 * Determines if the cause of a chained exception is a callback
	 * cancelled exception.
	 * 
	 * @param exception the chained exception to check.
	 * @return true if the cause of a chained exception is a callback
	 *         cancelled exception.
	 */
	public static boolean isCallbackCancelledException(ChainedExceptionInterface exception) {
		// Check the main exception.
		if (exception instanceof CallbackCancelledException) {
			return true;
		}
		
		// Check the cause of the main exception.
		Throwable cause = exception.getTargetException();
		ChainedExceptionInterface chainedException = null;
		
		// Nested chained exceptions two levels down are found first and searched recursively after
		// the plain cause chain.
		if ((cause instanceof ChainedExceptionInterface) &&
			(((ChainedExceptionInterface)cause).getTargetException() instanceof ChainedExceptionInterface)) {
			chainedException = (ChainedExceptionInterface)(((ChainedExceptionInterface)cause).getTargetException());
		}
		
		while (cause != null) {
			if (cause instanceof CallbackCancelledException) {
				return true;
			}
			
			cause = cause.getCause();
		}
		
		// Continue the check if there is a chained cause.
		if (chainedException != null) {
			return isCallbackCancelledException(chainedException);
		}
		
		return false;
	}
	
	/**
	 * Prints a message to the system output stream with a date/time stamp.
	 * 
	 * @param string the message to print.
	 */
	public static void printLog(String string) {
		printLog(System.out, string, true);
	}
	
	/**
	 * Prints a message to a stream with a date/time stamp.
	 * 
	 * @param stream the print stream to use.
	 * @param string the message to print.
	 */
	public static void printLog(PrintStream stream, String string) {
		printLog(stream, string, true);
	}
	
	/**
	 * Prints a message to the system output stream, adding an optional
	 * date/time stamp.
	 * 
	 * @param string the message to print.
	 * @param bDateTimeStamp if true, print a date/time stamp.
	 */
	public static void printLog(String string, boolean bDateTimeStamp) {
		printLog(System.out, string, bDateTimeStamp);
	}
	
	/**
	 * Prints a message to a stream, adding an optional date/time stamp.
	 * 
	 * @param stream the print stream to use.
	 * @param string the message to print.
	 * @param bDateTimeStamp if true, print a date/time stamp.
	 */
	public static void printLog(PrintStream stream, String string, boolean bDateTimeStamp) {
		if (bDateTimeStamp) {
			stream.println(new Date(System.currentTimeMillis()) +
			                  ": " + string);
		} else {
			stream.println(string);
		}
	}
	
	/**
	 * Returns a logger for this class.
	 * 
	 * @return a logger for this class.
	 */
	private static Logger getLogger() {
		// Lazy creation is unsynchronized; concurrent first calls may each set the level, which is
		// harmless since Logger.getLogger returns the same named logger.
		if (m_logger == null) {
			m_logger =
			           Logger.getLogger("com.ralnoro.management.servers.ServerUtil");
			m_logger.setLevel(Level.ALL);
		}
		
		return m_logger;
	}
	
	/**
	 * Returns security credentials for the specified authentication
	 * domain.
	 * 
	 * More than one login may be associated with a specified authentication
	 * domain.  In this case, the credentials for the login associated with the
	 * identity of the current user are returned, if one has been established.
	 * If no identity for the current user can be established, credentials
	 * are returned only if the authentication domain has exactly one login.
	 * 
	 * @param metaConn the current metadata server connection.
	 * @param strAuthDomain the name of an authentication domain in the metadata
	 *        server.
	 * @param strReposID the repository ID of the authentication domain in the
	 *        metadata server.
	 * @param handler an optional logging handler which is used to log messages
	 *        to GUI listening code.
	 * @return security credentials for the specified authentication
	 *         domain, or null if none could be acquired.  The username and
	 *         password can be accessed with the
	 *         <code>PasswordAuthentication.getUserName</code> and
	 *         <code>PasswordAuthentication.getPassword</code> methods.
	 * @exception MdException if an error occurs while communicating with the
	 *            metadata server, or if the password of the login is not
	 *            available.
	 * @exception RemoteException if a communications error occurs.
	 */
	public static PasswordAuthentication getLogin(MetaServerConnection metaConn,
	                                              String strAuthDomain,
	                                              String strReposID,
	                                              Handler handler)
		throws MdException, RemoteException {
		PasswordAuthentication credentials = null;
		
		// Check to see if there is an optional logging handler which is used
		// to log messages to GUI listening code.
		if (handler != null)
		{
			// The handler is added on every call that passes one, so repeated calls with the same
			// handler depend on addHandler to avoid duplicates.
			ServerLogUtil.addHandler(getLogger(), handler);
		}
		
		MdObjectStore store =
		                      Workspace.getMdFactory().createObjectStore();
		
		// Create the AuthenticationDomain and Login query.
		String strType = "AuthenticationDomain";
		int flags = 8588;
		String strTemplate = "<TEMPLATES>" +
		                               "<AuthenticationDomain><Logins/></AuthenticationDomain>" +
		                     "</TEMPLATES>";
		
		// The domain name goes into the search expression as is, so a name containing a single
		// quote changes the expression.
		String strXMLSelect = "<XMLSELECT search=\"AuthenticationDomain[@Name='" + strAuthDomain + "']\" />";
				
		String strOptions = strTemplate + strXMLSelect;
		
		List<?> authDomainsList =
		                          Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
		                                                                            store,
		                                                                            strReposID,
		                                                                            strType,
		                                                                            flags,
		                                                                            strOptions,
		                                                                            true);
		
		// Locate the first authentication domain and return the login
		// credentials based on the identity of the user that is currently
		// logged in.  If no identity can be established, all logins of the
		// authentication domain are considered.
		int domainIndex = 0;
		// Only the first domain returned is used; a name matching nothing skips straight to
		// disposing the store and returns null.
		if (domainIndex < authDomainsList.size()) {
			AuthenticationDomain domain = (AuthenticationDomain)authDomainsList.get(domainIndex);
			List<Login> loginsList = new ArrayList<Login>();
			
			List<Login> loginsFromDomainList = domain.getLogins();
			
			// If there is at most one login, use it directly.
			if (loginsFromDomainList.size() <= 1)
			    loginsList.addAll(loginsFromDomainList);
			
			// Reached only when the domain has two or more logins, because with zero or one login
			// the list was filled above; a domain with no logins still lands here with an empty
			// list.
			if (loginsList.size() == 0) {
				// The login cannot be determined directly from the authentication
				// domain.  The identity of the current user (who is logged in to
				// the metadata server) is used to select the applicable logins of
				// the authentication domain.
				ISecurity_1_1 security_1_ = null;
				
				if (metaConn.getConnection() != null) {
					try {
						security_1_ =
						              Workspace.getMdFactory().getConnection().MakeISecurityConnection(metaConn.getConnection());
					} catch (RemoteException exc) {
						throw new MdException(exc.getLocalizedMessage());
					}
				}
				
				StringHolder returnStrHolder = new StringHolder();
				
				// If the metadata connection is null, security_1_ stays null and the call fails
				// here; that failure is rethrown as an MdException.
				try {
					((ISecurity)security_1_).GetIdentity(
					                                     "",
					                                     returnStrHolder);
				} catch (Exception exc) {
					throw new MdException(
					                      exc.getLocalizedMessage());
				}
				
				// Derive the object ID and get the identity object, if any.
				Identity iIdentity = null;
				
				String retValue = returnStrHolder.value;
				// GetIdentity may return null.
				if (retValue != null) {
					// Only an "OMSOBJ:" reply is resolved to an Identity; the object ID is the
					// text after the last '/', so a reply with no '/' yields the whole string
					// after index 0 as the ID.
					if ((!retValue.startsWith("UNKNOWN:")) && (retValue.startsWith("OMSOBJ:"))) {
						String objid =
									   returnStrHolder.value.substring(returnStrHolder.value.lastIndexOf('/') +
														   1);
						
						strType = "Identity";
						// Bit 0x10 is added to the flags of the domain query for the identity
						// lookup only; the other bits stay as they were.
						flags |= 0x10;
						// The search matches any type by Id, so the first object found is cast to
						// Identity and must be one.
						String strIDXMLSelect = "<XMLSELECT search=\"*[@Id='" + objid + "']\" />";
						strOptions = strIDXMLSelect;
						
						List<?> identityList =
						                       Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
						                                                                            store,
						                                                                            strReposID,
						                                                                            strType,
						                                                                            flags,
						                                                                            strOptions,
						                                                                            true);
						
						if (identityList.size() > 0) {
							iIdentity =
							            (Identity)identityList.get(0);
						}
					}
				}
				
				// If the identity is an actual identity (rather than an unknown
				// identity), compare the logins with the authentication domain's, adding
				// the logins that match.  Otherwise, just take all of the logins found
				// for the authentication domain.
				if (iIdentity != null) {
					List<?> lLoginsFromID =
					                        iIdentity.getLogins();
					
					// Keeps the identity's own Login object for each login ID that also appears in
					// the domain, so loginsList can hold duplicates if the identity lists the same
					// login twice.
					for (int lDomIndex = 0; lDomIndex < loginsFromDomainList.size(); lDomIndex++) {
						Login iLD = loginsFromDomainList.get(lDomIndex);
						
						for (int lIDIndex = 0; lIDIndex < lLoginsFromID.size(); lIDIndex++) {
							Login iLP = (Login)lLoginsFromID.get(lIDIndex);
							
							if (iLD.getId().equals(iLP.getId())) {
								loginsList.add(iLP);
							}
						}
					}
				} else {
					loginsList.addAll(loginsFromDomainList);
				}
			}
			
			// Credentials come back only when exactly one login remains; zero or several matches
			// leave credentials null and log that none were acquired.
			if (loginsList.size() == 1) {
				Login iLogin = loginsList.get(0);
				
				// A masked password means the credentials are not available,
				// which indicates unrestricted access.
				if (iLogin.getPassword().equals("********")) {
					String strMessage = bundle.getString("ServerUtil.NoCredentialsUnrestricted.txt");
					getLogger().severe(strMessage);
					throw new MdException(strMessage);
				}
				
				credentials = getCredentials(iLogin.getUserID(), iLogin.getPassword());
				
				getLogger().info(bundle.formatString("ServerUtil.AcquiredCredentials.fmt.txt", iLogin.getUserID()));
			}
		}
		
		store.dispose();
		
		if (credentials == null) {
			getLogger().info(bundle.getString("ServerUtil.CredentialsNotAcquired.txt"));
		}
		
		return credentials;
	}
	
	/**
	 * Determines if the specified server is a Connect Spawner server.
	 * 
	 * @param server the server to check.
	 * @return true if the server is a Connect Spawner server.
	 */
	public static boolean isConnectSpawner(ServerInterface server)
	{
		boolean bIOMServer = false;
		
		if ((server != null) &&
		    (server.getType().equalsIgnoreCase("Connect Spawner"))) {
			bIOMServer = true;
		}
		
		return bIOMServer;
	}
}
