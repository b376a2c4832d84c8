package com.ralnoro.management.interpreters;

import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * ValidateServer is a command line interpreter for the 
 * ServerFactory and ServerValidatorInterface classes.  <P>
 * It parses command line arguments and variables and 
 * calls the relevant classes and methods to perform a 
 * server validation.  <P>
 * Run with -help for the list of options.
 */
public class ValidateServer {

	private MetaServerConnection	m_metaConnection;
	private String						m_strServerType;
	private String						m_strServerName;
	private String						m_strServerID;
	private int 						m_returnCode = 0;
	private Handler 					m_handler;

	private MdFactory					m_objectFactory;

	/** NLS-enabled resource **/
   protected static WAdminResource bundle = new WAdminResource(ValidateServer.class); 


	/**
	 * Constructor
	 */
	public ValidateServer() {
		try {
			// If the factory cannot be obtained, m_objectFactory stays null, and setLogging would
			// then fail when it uses it.
			m_objectFactory = Workspace.getMdFactory().getInstance();
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * private method to set logging
	 * @param properties contains all of the arguments passed in on the command line
	 */
	private void setLogging(Properties properties) {
		try {
            // By default all levels are logged to standard output. metadata library debugging and
            // logging are switched off, and its log stream also goes to standard output.
            Handler handler = new StreamHandler(System.out, new SimpleFormatter());
            handler.setLevel(Level.ALL);
            setHandler(handler);
            m_objectFactory.setDebug(false);
            m_objectFactory.setLoggingEnabled(false);
            com.ralnoro.metadata.Util.setLogStream(System.out);
            //
            // If requested, write out log or debug information to a file.
            //
            boolean bLogSet = properties.containsKey("log");
      		// With -log, the handler is replaced by a file handler, and System.out, System.err and
      		// the metadata log stream are all redirected to the same file in the user's home
      		// directory, each appending to it. Later printLog output therefore goes to that file too.
      		if (bLogSet) {
				// Set up log file
                String strLogFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "ServerValidation.log";
                try {
                    handler = new FileHandler(strLogFileName, true);
                    setHandler(handler);
                    FileOutputStream fileStream = new FileOutputStream(strLogFileName, true);
                    PrintStream printStream = new PrintStream(fileStream);
                    System.setOut(printStream);
                    System.setErr(printStream);
                    com.ralnoro.metadata.Util.setLogStream(printStream);
                } catch (FileNotFoundException exc) {
                    ServerUtil.printLog(exc.getLocalizedMessage());
                } catch (IOException exc) {
                    ServerUtil.printLog(exc.getLocalizedMessage());
                }
			}
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
	}

	/**
	 * return the return code setting
	 * @return the return code setting
	 */
	public int getReturnCode() {
		return m_returnCode;
	}

	/**
	 * Set the return code
	 * @param code the return code value
	 */
	public void setReturnCode(int code) {
		m_returnCode = code;
	}

	/**
	 * Evaluate the arguments passed in via the command line
	 * @param argProperties contains all of the arguments passed in on the command line
	 * @param serverProperties contains the -serverparms properties that is also passed in on the 
	 * command line
	 * @param metaserverProperties contains the -metaserverparms properties that is also passed in on the 
	 * command line
	 * @return boolean indicates if the evaluation of the arguments were successful, true is successful
	 */
	private boolean validateArgs(Properties argProperties, Properties serverProperties, Properties metaserverProperties) {

		boolean bValidated          = true;
		// The long option name takes precedence. The short alias is read only when the long one is
		// absent. The same pattern is used for every option below.
		String  strServerType       = argProperties.getProperty("servertype");
		if (strServerType == null)
			strServerType = argProperties.getProperty("st");
		//
		// Some basic argument validation...
		if ((strServerType != null) && (!strServerType.equalsIgnoreCase("metadata")) && (!strServerType.equalsIgnoreCase("workspace")) && (!strServerType.equalsIgnoreCase("storedprocess")) && (!strServerType.equalsIgnoreCase("olap")) && (!strServerType.equalsIgnoreCase("connect")) && (!strServerType.equalsIgnoreCase("webdav"))) {
			ServerUtil.printLog(bundle.getString("ValidateServer.WrongServerType.txt"));
			bValidated = false;
			return bValidated;
		}
		// -serverparms Verification
		if (!validateServerParms(serverProperties)) {
			bValidated = false;
			return bValidated;
		}
		// -metaserverparms Verification
		if (!validateMetaServerParms(metaserverProperties)) {
			bValidated = false;
			return bValidated;
		}
		// -metaserverparms requires -servername or -serverid
		String	strMetaServerParms = argProperties.getProperty("metaserverparms");
		if (strMetaServerParms == null)
			strMetaServerParms = argProperties.getProperty("msp");
		// Names and IDs only make sense together with a metadata connection, so each requires the
		// other. These checks look only at whether the keys exist, not at their values.
		if ((strMetaServerParms != null) && (argProperties.getProperty("servername") == null) && (argProperties.getProperty("sn") == null) && (argProperties.getProperty("serverid") == null) && (argProperties.getProperty("sid") == null)) {
			String  strOption = "-servername | -sn | -serverid | -sid";
			ServerUtil.printLog (bundle.messageString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
			bValidated = false;
			return bValidated;
		}
		String strServerName = argProperties.getProperty("servername");
		if (strServerName == null)
			strServerName = argProperties.getProperty("sn");
		if ((strServerName != null) && (argProperties.getProperty("metaserverparms") == null) && (argProperties.getProperty("msp") == null)) {
			String  strOption = "-metaserverparms | -msp";
			ServerUtil.printLog (bundle.messageString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
			bValidated = false;
			return bValidated;
		}
		String strServerID = argProperties.getProperty("serverid");
		if (strServerID == null)
			strServerID = argProperties.getProperty("sid");
		if (strServerID != null) {
			// A server ID must be exactly 17 characters with its only checked dot at index 8, so
			// an 8-character part, a dot and an 8-character part. Anything else is rejected before
			// any metadata connection is tried.
			if ((strServerID.length() != 17) || strServerID.indexOf(".") != 8) {
				ServerUtil.printLog (bundle.getString("ValidateServer.WrongServerID.txt"));
				bValidated = false;
				return bValidated;
			} else if ((argProperties.getProperty("metaserverparms") == null) && (argProperties.getProperty("msp") == null)) {
				String  strOption = "-metaserverparms | -msp";
				ServerUtil.printLog (bundle.messageString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
				bValidated = false;
				return bValidated;
			}
		}
		return bValidated;
	}

	/**
	 * Evaluate the contents of the -serverparms argument
	 * @param properties contains the properties that is also passed in on the command line
	 * @return boolean indicates if the evaluation of the arguments were successful, true is successful
	 */
	private boolean validateServerParms(Properties properties) {
		boolean bValidated = true;
		//
		// Verify contents of the -serverparms argument
		String strPort = properties.getProperty("port");
		if (strPort != null) {
			try {
				Integer portObj = Integer.valueOf(strPort);
				// Valid ports are 0 through 65535 inclusive. A non-numeric value is reported
				// separately by the NumberFormatException branch.
				if (portObj == null || portObj.intValue() < 0 || portObj.intValue() >= 65536) {
					ServerUtil.printLog (bundle.getString("ValidateServer.WrongPortRange.txt"));
					bValidated = false;
					return bValidated;
				}
			} catch (NumberFormatException exc) {
				ServerUtil.printLog (bundle.messageString("ValidateServer.WrongPortFormat.fmt.txt", strPort));
				bValidated = false;
				return bValidated;
			}
		}
		return bValidated;
	}

	/**
	 * Evaluate the contents of the -metaserverparms argument
	 * @param properties contains the properties that is also passed in on the command line
	 * @return boolean indicates if the evaluation of the arguments were successful, true is successful
	 */
	private boolean validateMetaServerParms(Properties properties) {
		boolean bValidated = true;
		//
		// Verify contents of the -metaserverparms argument
		String strPort = properties.getProperty("port");
		if (strPort != null) {
			try {
				Integer portObj = Integer.valueOf(strPort);
				if (portObj == null || portObj.intValue() < 0 || portObj.intValue() >= 65536) {
					ServerUtil.printLog (bundle.getString("ValidateServer.WrongPortRange.txt"));
					bValidated = false;
					return bValidated;
				}
			} catch (NumberFormatException exc) {
				ServerUtil.printLog (bundle.messageString("ValidateServer.WrongPortFormat.fmt.txt", strPort));
				bValidated = false;
				return bValidated;
			}
		}
		String	strReposID = properties.getProperty("reposid");
		if (strReposID != null)	{
			// A repository ID follows the same 17-character, dot-at-index-8 format as a server ID.
			if ((strReposID.length() != 17) || strReposID.indexOf(".") != 8) {
				ServerUtil.printLog (bundle.getString("ValidateServer.WrongReposID.txt"));
				bValidated = false;
				return bValidated;
			}
		}
		String	strWorkspaceFile = properties.getProperty("metadataprofile");
		if (strWorkspaceFile != null)	{
			// A metadata profile is accepted only by its .swa suffix. Whether the file exists is
			// not checked here.
			if (!strWorkspaceFile.endsWith(".swa")) {
				ServerUtil.printLog (bundle.getString("ValidateServer.WrongWorkspaceFile.txt"));
				bValidated = false;
				return bValidated;
			}
		}
		return bValidated;
	}

	/**
	 * Scrub and assign values to the properties passed in via the command line
	 * @param argProperties contains all of the arguments passed in on the command line
	 * @param serverProperties contains the -serverparms properties that is also passed in on the 
	 * command line
	 * @param metaserverProperties contains the -metaserverparms properties that is also passed in on the 
	 * command line
	 * @param credentialProperties contains the credentials properties that is also passed in on the 
	 * command line
	 * @return boolean indicates if the evaluation of the arguments were successful, true is successful
	 */
	private boolean setArgs(Properties argProperties, Properties serverProperties, Properties metaserverProperties, Properties credentialProperties) {
		boolean bPropertiesSet 	= true;
		//
		// If no parameters
		if (((argProperties.isEmpty()) && (serverProperties.isEmpty()) && (metaserverProperties.isEmpty()) && (credentialProperties.isEmpty())) || (argProperties.containsKey("help"))) {
			printHelpInfo();
			bPropertiesSet = false;
			return bPropertiesSet;
		}
		//
		// Map the server type name to its class identifier; it may be left unspecified
		String strServerType = argProperties.getProperty("servertype");
		if (strServerType == null)
			strServerType = argProperties.getProperty("st");
		// Recognised type names are replaced by their class identifier. Comparison ignores case.
		// validateArgs has already rejected unknown names, so a non-null type always maps.
		if (strServerType != null) {
		if (strServerType.equalsIgnoreCase("metadata"))  strServerType = "0217e202-b560-11db-ad91-001083ff6836";
		if (strServerType.equalsIgnoreCase("workspace")) strServerType = "440196d4-90f0-11d0-9f41-00a024bb830c";
		if (strServerType.equalsIgnoreCase("storedprocess")) strServerType = "15931e31-667f-11d5-8804-00c04f35ac8c";
		if (strServerType.equalsIgnoreCase("olap"))      strServerType = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
		if (strServerType.equalsIgnoreCase("connect"))      strServerType = "028e4060-d545-11d5-880d-aa0004006d06";
		if (strServerType.equalsIgnoreCase("webdav"))      strServerType = "DAC0D7F0-10DA-11D6-8816-AA0004006D06";
		}
		m_strServerType = strServerType;
		//
		m_strServerName = argProperties.getProperty("servername");
		if (m_strServerName == null)
			m_strServerName = argProperties.getProperty("sn");
		// The server name and ID are copied into serverProperties because isLogicalServer and the
		// factories read them from there, not from the fields.
		if (m_strServerName != null)
			serverProperties.put("servername", m_strServerName);
		//
		m_strServerID = argProperties.getProperty("serverid");
		if (m_strServerID == null)
			m_strServerID = argProperties.getProperty("sid");
		if (m_strServerID != null)
			serverProperties.put("serverid", m_strServerID);
		return bPropertiesSet;
	}

	/**
	 * Print help information
	 */
	private void printHelpInfo() {
		ServerUtil.printLog ("ValidateServer validates a specified server type with given server attributes.", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("Usage:", false);
		ServerUtil.printLog ("      java -classpath sas.servermgr.jar com.ralnoro.management.interpreters.ValidateServer <options>", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("Where <options> are:", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-servertype Type (or -st Type)", false);
		ServerUtil.printLog ("      The type of server to be validated.", false);
		ServerUtil.printLog ("      Valid values are 'metadata', 'workspace', 'storedprocess', 'olap', 'connect', 'webdav'.", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-serverparms \"<parms>\" (or -sp \"<parms>\")", false);
		ServerUtil.printLog ("      Consists of name/value pairs of server/connection attributes for the server to be validated.", false);
		ServerUtil.printLog ("      e.g. <parms>: \"host=XXX port=XXX\"", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-metaserverparms \"<parms>\" (or -msp \"<parms>\")", false);
		ServerUtil.printLog ("      Consists of name/value pairs of methods to connect to a metadata server i.e. metadata connection attributes or metadata profile", false);
		ServerUtil.printLog ("      Valid values are:", false);
		ServerUtil.printLog ("          <parms>: \"host=XXX port=XXX userid=XXX password=XXX reposid=XXX\"", false);
		ServerUtil.printLog ("          <parms>: \"metadataprofile=XXX.swa\"", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-servername Name (or -sn Name)", false);
		ServerUtil.printLog ("      Used in conjunction with -metaserverparms, this is the name of the server metadata definition of the server to be validated.", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-serverid ID (or -sid ID)", false);
		ServerUtil.printLog ("      Used in conjunction with -metaserverparms, this is the ID of the server metadata definition of the server to be validated.", false);
		ServerUtil.printLog ("", false);
        ServerUtil.printLog ("-credentials \"<parms>\" (or -cred \"<parms>\")", false);
        ServerUtil.printLog ("      Consists of a userid and password", false);	
        ServerUtil.printLog ("      Valid values are:", false);
        ServerUtil.printLog ("          <parms>: \"userid=XXX password=XXX\"", false);
        ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-log", false);
		ServerUtil.printLog ("      Writes out logging information out to a file.", false);
		ServerUtil.printLog ("      File: <user profile directory>\\ServerValidation.log", false);
		ServerUtil.printLog ("      If not specified, logging information is written out to the system output stream.", false);
		ServerUtil.printLog ("", false);
		ServerUtil.printLog ("-help", false);
		ServerUtil.printLog ("      Prints this help information", false);
		ServerUtil.printLog ("", false);
	}

	/**
	 * Create a new metadata connection
	 * @param properties based on the -metaserverparms values
	 */
	private void newMetaConnection(Properties properties) {
		String	strHost = properties.getProperty("host");
		String	strPort = properties.getProperty("port");
		String	strUserID = properties.getProperty("userid");
		String	strPassword = properties.getProperty("password");
		String	strReposID = properties.getProperty("reposid");
		String	strReposName = properties.getProperty("reposname");
		String	strWorkspaceFile = properties.getProperty("metadataprofile");
		// A metadata profile takes priority. When one is given, host, port, user, password and
		// repository settings are ignored.
		if (strWorkspaceFile != null) {
			WorkspaceFile	workspaceFile = new WorkspaceFile(strWorkspaceFile);
			m_metaConnection = new MetaServerConnection(workspaceFile);
		} else {
			m_metaConnection = new MetaServerConnection(strHost, strPort, strUserID, strPassword, strReposName);
			// A repository ID is optional and, when present, is set on top of the repository name
			// given to the constructor.
			if (strReposID != null)
				m_metaConnection.setReposId(strReposID);
		}
	}

	/**
	 * Create a new server to be validated
	 * @param factory an instance of the ServerFactory class which is used to create 
	 * the server-specific object
	 * @param serverProperties server properties contained in the properties tokenized 
	 * from the command line
	 * @param credentialProperties credential properties contained in the properties tokenized 
     * from the command line
     * @param handler the handler for logging purposes
	 * @return the new ServerValidator object
	 * @throws ServerException thrown if a problem occurs creating the server-specific object
	 * @throws MdException thrown if a problem occurs interacting with the SAS metadata server
	 * @throws RemoteException thrown if a problem contacting the server occurs
	 */

	private ServerValidatorInterface newServer(ServerFactory factory, Properties serverProperties, Properties credentialProperties, Handler handler) throws ServerException, MdException, RemoteException {
        String strUserID = credentialProperties.getProperty("userid");
        String strPassword = credentialProperties.getProperty("password");
        
        PasswordAuthentication credentials = null; 
        // A user ID with no password still builds credentials, using an empty password. A password
        // with no user ID builds none, and credentials stay null.
        if ( strUserID != null && strPassword == null ) {
            // No password given on the command line
            credentials = ServerUtil.getCredentials(strUserID,"");
        }
        // The credentials == null test keeps the empty-password credentials from the branch above
        // from being replaced.
        if ( credentials == null && strUserID != null && strPassword != null ) {
            // Use the credentials given on the command line
            credentials = ServerUtil.getCredentials(strUserID,strPassword);
        }
	    ServerValidatorInterface server = null;
		// The metadata path is tried first. The direct path runs only if there is no metadata
		// connection or the metadata path returned null.
		if (m_metaConnection != null) {
			server = newServer(factory, serverProperties, credentials, handler);
		}
		if (server == null) {
			// Without metadata, a server type is the only way to choose a validator class. If
			// there is none, the result stays null and main sets the return code to 1.
			if (m_strServerType != null) {
				//
				// Server has not been registered in the SAS metadata server.  Create a server-specific object 
				// to perform server validation
				serverProperties.setProperty("classidentifier", m_strServerType);
				server = factory.newServerValidator(null, serverProperties, credentials, handler);
			} else {
				ServerUtil.printLog (bundle.getString("ValidateServer.WrongServerType.txt"));
			}
		}
		return server;
	}

	/**
	 * Create a new server to be validated
	 * @param factory an instance of the ServerFactory class which is used to create 
	 * the server-specific object
	 * @param serverProperties server properties contained in the properties tokenized 
	 * from the command line
     * @param credentials credentials from input from command line
     * @param handler handler for logging
	 * @return the new ServerValidator object
	 * @throws ServerException thrown if a problem occurs creating the server-specific object
	 * @throws MdException thrown if a problem occurs interacting with the SAS metadata server
	 * @throws RemoteException thrown if a problem contacting the server occurs
	 */
	private ServerValidatorInterface newServer(ServerFactory factory, Properties serverProperties, PasswordAuthentication credentials, Handler handler) throws ServerException, MdException, RemoteException {
	    ServerValidatorInterface 	server = null;
		//
		// Server has been registered in the SAS metadata server
		// If user has not explicitly specified the server type, use the one retrieved from the metadata server.
		if (m_strServerType != null)
			serverProperties.setProperty("classidentifier", m_strServerType);
		// A logical server is given null credentials. Only a non-logical server receives the
		// command-line credentials.
		if (isLogicalServer(m_metaConnection, serverProperties)) {
			server = factory.newLogicalServerValidator(m_metaConnection, serverProperties, null, handler);
		} else {
			server = factory.newServerValidator(m_metaConnection, serverProperties, credentials, handler);
		}
		return server;
	}

	/**
	 * Determine if specified server name or server ID is a logical server.
	 *
	 * @param		metaConn
	 * @param		properties
	 * @return		boolean indicating if specified server name or ID is a logical server
	 * @exception	MdException e
	 */

	private boolean isLogicalServer(MetaServerConnection metaConn, Properties properties) throws MdException, RemoteException {

		boolean			bLogicalServer = false;

		//
		// Connect to SAS metadata
		MdObjectStore	store = Workspace.getMdFactory().createObjectStore();

		//
		// get arguments
		String	strName = properties.getProperty("servername");
		String	strID = properties.getProperty("serverid");
        // The repository from the connection is used by default. A server ID overrides it, because
        // the ID itself determines which repository holds the object.
        String    strReposID = metaConn.getReposId();
        if( strID != null ) {
            strReposID = ServerUtil.getReposID(strID);
        }
        // With no repository to search, the server is treated as non-logical, and the caller falls
        // back to a plain server validator.
        if (strReposID == null) {
            return bLogicalServer;
        }
		//
		// Use the server resolution utility
		String	strType = "ServerComponent";
		// These flags are passed unchanged to getMetadataObjectsSubset.
		int		flags = 0x198;

		String	strXMLSelect = "";
		if (strName != null)
			strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + strName + "']\" />";
		// When both a name and an ID are present, the ID search wins because it is assigned last.
		// With neither, the options string is empty.
		if (strID != null)
			strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Id='" + strID + "']\" />";
		String	strOptions = strXMLSelect;
		List	serversList = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, strReposID, strType, flags, strOptions, true);

		// A single LogicalServer anywhere in the result is enough. An empty result means the
		// server is not logical.
		for (int serverIndex=0; serverIndex<serversList.size(); serverIndex++) {
			ServerComponent	serverComponent = (ServerComponent) serversList.get(serverIndex);

			//
			// Indicate if the server name/server ID has references to a logical server
			if (serverComponent instanceof LogicalServer) {
				bLogicalServer = true;
				break;
			}
		}
		return bLogicalServer;
	}

	/**
	 * private Method to get the handler
	 * @return the handler
	 */
	private Handler getHandler () {
		return m_handler;
	}

	/**
	 * private Method to set the handler
	 * @param handler
	 */
	private void setHandler (Handler handler) {
		m_handler = handler;
	}
	
	/**
	 * Main method of the ValidateServer utility.
	 * @param args The command line arguments.
	 */
	public static void main(String args[]) {
		ValidateServer vs = new ValidateServer();
		// setLogging runs before the sub-options are tokenized, so errors from tokenizing and
		// validation are already sent to the log file when -log is given.
		Properties argProperties = (Properties) com.ralnoro.management.util.Util.tokenize(args);
		vs.setLogging(argProperties);
		Properties serverProperties = null;
		Properties metaserverProperties = null;
        Properties credentialProperties = null;
		try {
			// Each option group is tokenized by its long name first and by its alias only when
			// that produced nothing. An IOException here leaves the remaining groups null.
			serverProperties = (Properties) com.ralnoro.management.util.Util.tokenize("serverparms", argProperties);
			if (serverProperties.isEmpty())
				serverProperties = (Properties) com.ralnoro.management.util.Util.tokenize("sp", argProperties);
			metaserverProperties = (Properties) com.ralnoro.management.util.Util.tokenize("metaserverparms", argProperties);
			if (metaserverProperties.isEmpty())
				metaserverProperties = (Properties) com.ralnoro.management.util.Util.tokenize("msp", argProperties);
            credentialProperties = (Properties) com.ralnoro.management.util.Util.tokenize("credentials", argProperties);
            if (credentialProperties.isEmpty())
                credentialProperties = (Properties) com.ralnoro.management.util.Util.tokenize("cred", argProperties);            
		} catch (IOException exc) {
			ServerUtil.printLog(exc.getLocalizedMessage());
		}
		// Validation must run before setArgs, because setArgs maps type names to identifiers
		// without checking them.
		boolean bPropertiesValidated = vs.validateArgs(argProperties, serverProperties, metaserverProperties);
		if (!bPropertiesValidated) {
			vs.setReturnCode (1);
			System.exit(vs.getReturnCode());
		}
		boolean bPropertiesSet = vs.setArgs(argProperties, serverProperties, metaserverProperties, credentialProperties);
		if (!bPropertiesSet) {
			vs.setReturnCode (1);
			System.exit(vs.getReturnCode());
		}
        // Create a new ServerFactory object
		ServerFactory factory = new ServerFactory();
		// The metadata connection is opened only when -metaserverparms or -msp produced at least
		// one property. Otherwise m_metaConnection stays null and newServer validates without
		// metadata.
		if (!metaserverProperties.isEmpty()) {
			vs.newMetaConnection(metaserverProperties);
		}
        try {
            // Create a new Server object
			ServerValidatorInterface server = vs.newServer(factory, serverProperties, credentialProperties, vs.getHandler());
            if (server != null) {
                server.validate();
            } else {
                vs.setReturnCode (1);
            }
        } catch (ValidatorException exc) {
            // Only a ServerValidatorException carries its own return level, which becomes the exit
            // code. Any other ValidatorException is logged and leaves the code unchanged, normally
            // 0.
            if (exc instanceof ServerValidatorException) {
                ServerValidatorException svExc = (ServerValidatorException)exc;
                vs.setReturnCode (svExc.getReturnLevel());
            }
            ServerUtil.printLog(exc.getLocalizedMessage());
        } catch (ServerException exc) {
            vs.setReturnCode (1);
            ServerUtil.printLog(exc.getLocalizedMessage());
		} catch (MdException exc) {
            vs.setReturnCode (1);
			ServerUtil.printLog(exc.getLocalizedMessage());
        } catch (RemoteException re) {
            vs.setReturnCode (1);
            Workspace.getDefaultLogger().error("", re);
		}
		//
		// Dispose of any registered objects managed via the ServerFactory class
		ServerFactory.dispose();
		ServerUtil.printLog (bundle.messageString("ValidateServer.ReturnCode.fmt.txt", String.valueOf(vs.getReturnCode())));
		// The exit code is 0 on success, 1 on argument or creation errors, or the validator's
		// return level.
		System.exit(vs.getReturnCode());
	}
}
