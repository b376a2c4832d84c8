/*
 * Runs a command-line check of one server definition and exits with a numeric return code. main
 * parses the arguments into four property sets: general, server, metadata server and credentials.
 * It routes output to log files, checks the arguments, builds a metadata connection, starts
 * platform services, logs a user in, builds a validator through ServerFactory and calls validate.
 * Lookups share instance state: isLogicalServer stores the server type, getServerID fills in a
 * missing ID, and newServer reads both. The connection must be created and connected before
 * newServer runs, and cleanup runs in a fixed order after validation.
 */
package com.ralnoro.management.servers.validator.commands;

import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.MetadataInterface;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.LogicalServerInterface;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.log.ServerLogUtil;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.deployment.Environment;
import com.ralnoro.services.deployment.MetadataSourceInterface;
import com.ralnoro.services.deployment.PlatformServices;
import com.ralnoro.services.deployment.PlatformServicesConfiguration;
import com.ralnoro.services.deployment.ServiceLoader;
import com.ralnoro.services.deployment.URLMetadataSource;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.security.login.OMILoginModule;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * This class is the controller to a utility to validate servers based on given server attributes.
 */
public class ValidateServer
{
    /**
     * Set only by newMetaConnection, and stays null when no metadata server parameters were given;
     * newServer(Properties, Properties) checks it to decide whether a repository lookup is
     * possible.
     */
    private MetaServerConnection m_metaConnection;
    /**
     * Never read from the arguments; it is assigned only inside isLogicalServer, from the class
     * identifier of the matched server components.
     */
    private String m_strServerType;
    /**
     * Taken from -servername or its -sn alias, with the long form winning when both are present.
     */
    private String m_strServerName;
    /**
     * Taken from -serverid or -sid, or filled in by newServer from a name lookup when only a name
     * was supplied.
     */
    private String m_strServerID;
    /**
     * Static because the static main assigns it after user login; the factories in newServer
     * receive it, so it must be set before newServer is called.
     */
    private static UserContextInterface m_userContext;

    /**
     * Becomes the process exit code: main sets 1 for argument or setup failures, and a
     * ServerValidatorException can supply its own return level.
     */
    private int m_returnCode = 0;
    /**
     * Holds whichever handler setHandler received last; after setLogging this is normally the last
     * log file opened, and main attaches it to the validator's logger for the duration of
     * validate.
     */
    private Handler m_handler;

    /**
     * Created and registered in the constructor; isLogicalServer and getServerID create temporary
     * stores from it, and main disposes it at exit.
     */
    private MdFactory m_objectFactory;
    private MdObjectStore m_store;
    /**
     * Supplies the localized messages and format strings printed by the checks and by main.
     */
    protected static WAdminResource bundle =
        new WAdminResource(ValidateServer.class);

    /**
     * Constructor
     */
    public ValidateServer()
    {
        // The factory is created first because the store comes from it, and both are registered
        // with MetadataFactory before any other metadata code runs; a failure here leaves m_store
        // null, which main's cleanup checks for.
        try
        {
            m_objectFactory = new MdFactoryImpl();
            MetadataFactory.setMdFactory(m_objectFactory);
            m_store = m_objectFactory.createObjectStore();
            MetadataFactory.setStore(m_store);
        }
        catch (MdException exc)
        {
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }

        System.setOut(System.out);
    }

    /**
     * Set logging to a file
     * @param properties    command line argument properties
     */
    private void setLogging(Properties properties)
    {
        // Installs a console handler first, then a default log file, then optionally the -log
        // file; each setFileHandler call replaces m_handler and the redirected output streams, so
        // the last successful call decides where output goes.
        try
        {
            Handler handler = new StreamHandler(System.out, new SimpleFormatter());
            handler.setLevel(Level.ALL);
            setHandler(handler);

            // Factory debug and logging are turned off, and the metadata log stream points at the
            // console until a file handler redirects it.
            m_objectFactory.setDebug(false);
            m_objectFactory.setLoggingEnabled(false);
            Util.setLogStream(System.out);

            String strAppData = Workspace.getAppDataPath();
            String strSeparator = System.getProperty("file.separator");
            // The default folder is a Logs directory under the application-data path; when the
            // separator is "/", a dot-prefixed folder name is used instead of the plain one.
            String strEnvironmentLocation = strAppData + strSeparator + "SAS" + strSeparator + "Logs";
            if (strSeparator.equals("/"))
            strEnvironmentLocation = strAppData + strSeparator + ".SASAppData" + strSeparator + "Logs";

            // The folder is created ahead of time because FileHandler cannot open a file in a
            // missing directory; the result of mkdirs is not checked.
            File file = new File(strEnvironmentLocation);
            if (file.exists() == false)
            file.mkdirs();

            // The default file is opened even when -log is given, so that output has a destination
            // before the -log file replaces it.
            String strLogFileName = strEnvironmentLocation + strSeparator + "ValidateServerErrorLog.log";
            setFileHandler(strLogFileName);

            // If the key is present but getProperty yields null, the file name falls back to
            // ValidateServerErrorLog.log in the user's home directory.
            boolean bLogSet = properties.containsKey("log");
            if (bLogSet)
            {
                strLogFileName = properties.getProperty("log");
                if (strLogFileName != null)
                {
                    // Parent folders are created only when the path contains a separator; a bare
                    // file name is resolved against the working directory.
                    if (strLogFileName.lastIndexOf(System.getProperty("file.separator")) != -1)
                    {
                        // For example, "/tmp/logs/v.log" gives the folder "/tmp/logs", which is
                        // created if it does not exist.
                        String strFolder = strLogFileName.substring(0, strLogFileName.lastIndexOf(System.getProperty("file.separator")));
                        file = new File(strFolder);
                        if (file.exists() == false)
                            file.mkdirs();
                    }
                }
                else
                    strLogFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "ValidateServerErrorLog.log";

                setFileHandler(strLogFileName);
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Set up a file handler for log output
     * @param filename      name of log file
     */

    private void setFileHandler(String filename)
    {
        try
        {
            // The logging handler and a separate append-mode stream both target the same file, so
            // logger records and anything printed to System.out, System.err or the metadata log
            // stream end up together.
            Handler handler = new FileHandler(filename, true);
            handler.setLevel(Level.ALL);
            setHandler(handler);

            // If this open fails after the FileHandler succeeded, m_handler already points at the
            // new file while the standard streams keep their previous destination.
            FileOutputStream fileStream = new FileOutputStream(filename, true);
            PrintStream printStream = new PrintStream(fileStream);

            System.setOut(printStream);
            System.setErr(printStream);
            Util.setLogStream(printStream);
        }
        catch (FileNotFoundException exc)
        {
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (IOException exc)
        {
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
    }

    /**
     * Get the return code of this class
     *
     * @return the return code (0 = success, 1 = could not validate/exception, etc.)
     */
    public int getReturnCode()
    {
        return m_returnCode;
    }

    /**
     * Set the return code of this class.
     *
     * @param code      0 = success, otherwise the failure level
     */
    public void setReturnCode(int code)
    {
        // main passes 0 after help, 1 for failures, or the level carried by a
        // ServerValidatorException.
        m_returnCode = code;
    }

    /**
     * Validate the command line arguments
     * @param argProperties        command line argument properties
     * @param sProperties          server arguments - possibly empty
     * @param msProperties         metaserver arguments - possibly empty
     * @return true if the arguments are valid
     */
    private boolean validateArgs(Properties argProperties, Properties sProperties,
                                 Properties msProperties)
    {
        // Checks run in a fixed order and stop at the first failure: help bypass, server port,
        // metadata port/repository/profile, presence of metadata parameters, presence of a server
        // name or ID, then the ID format.
        boolean bValidated = true;

        // Help returns true here so that setArgs, which runs next, prints the help text and main
        // exits with 0.
        if ((argProperties.containsKey("help") == true) || (argProperties.containsKey("?") == true))
            return bValidated;

        if (validateServerParms(sProperties) == false)
        {
            bValidated = false;
            return bValidated;
        }

        if (validateMetaServerParms(msProperties) == false)
        {
            bValidated = false;
            return bValidated;
        }

        // Metadata server parameters are mandatory; without either alias control goes to the else
        // branch, which reports the missing option and fails.
        String strMetaServerParms = argProperties.getProperty("metaserverparms");
        if (strMetaServerParms == null)
            strMetaServerParms = argProperties.getProperty("msp");
        if (strMetaServerParms != null)
        {
            // At least one of the four name or ID keys must be present, otherwise there is nothing
            // to validate.
            if ((argProperties.getProperty("servername") == null)
                && (argProperties.getProperty("sn") == null)
                && (argProperties.getProperty("serverid") == null)
                && (argProperties.getProperty("sid") == null))
            {
                String strOption = "-servername | -sn | -serverid | -sid";
                ServerUtil.printLog(bundle.formatString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
                bValidated = false;
                return bValidated;
            }

            String strServerName = argProperties.getProperty("servername");
            if (strServerName == null)
                strServerName = argProperties.getProperty("sn");
            if (strServerName != null)
            {
                if ((argProperties.getProperty("metaserverparms") == null)
                    && (argProperties.getProperty("msp") == null))
                {
                    String strOption = "-metaserverparms | -msp";
                    ServerUtil.printLog(bundle.formatString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
                    bValidated = false;
                    return bValidated;
                }
            }

            String strServerID = argProperties.getProperty("serverid");
            if (strServerID == null)
                strServerID = argProperties.getProperty("sid");
            if (strServerID != null)
            {
                // An ID must be exactly 17 characters with its first '.' at index 8, for example
                // "ABCDEFGH.IJKLMNOP" (8 characters, dot, 8 characters); "ABC.DEFGHIJKLMNOP" fails
                // because indexOf returns 3.
                if ((strServerID.length() != 17)
                    || (strServerID.indexOf(".") != 8))
                {
                    ServerUtil.printLog(bundle.getString("ValidateServer.WrongServerID.txt"));
                    bValidated = false;
                    return bValidated;
                }

                if ((argProperties.getProperty("metaserverparms") == null)
                    && (argProperties.getProperty("msp") == null))
                {
                    String strOption = "-metaserverparms | -msp";
                    ServerUtil.printLog(bundle.formatString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
                    bValidated = false;
                    return bValidated;
                }
            }
        }
        else
        {
            String strOption = "-metaserverparms | -msp";
            ServerUtil.printLog(bundle.formatString("ValidateServer.NoOptionSpecified.fmt.txt", strOption));
            bValidated = false;
            return bValidated;
        }

        return bValidated;
    }

    /**
     * Validate the server parameters in the command line arguments
     * @param sProperties    server property arguments - possibly empty
     * @return true if the server parameters are valid
     */
    private boolean validateServerParms(Properties sProperties)
    {
        boolean bValidated = true;

        // The port is optional and only checked when present.
        String strPort = sProperties.getProperty("port");
        if (strPort != null)
        {
            // Check valid range

            Integer portObj = null;

            try
            {
                // Accepted values are 0 to 65535 inclusive: "65536" and "-1" parse but fail the
                // range check, while "80a" throws NumberFormatException and gets the format
                // message instead.
                portObj = Integer.valueOf(strPort);
                if ((portObj == null) || (portObj.intValue() < 0) || (portObj.intValue() >= 65536))
                {
                    ServerUtil.printLog(bundle.getString("ValidateServer.WrongPortRange.txt"));
                    bValidated = false;
                    return bValidated;
                }
            }
            catch (NumberFormatException exc)
            {
                ServerUtil.printLog(bundle.formatString("ValidateServer.WrongPortFormat.fmt.txt", strPort));
                bValidated = false;
                return bValidated;
            }
        }

        return bValidated;
    }

    /**
     * Validate the metaserver parameters in the command line arguments
     * @param msProperties  metaserver property arguments - possibly empty
     * @return true if the metaserver parameters are valid
     */
    private boolean validateMetaServerParms(Properties msProperties)
    {
        boolean bValidated = true;

        // Same port rule as validateServerParms: optional, integer, 0 to 65535.
        String strPort = msProperties.getProperty("port");
        if (strPort != null)
        {
            // Check valid range

            Integer portObj = null;

            try
            {
                portObj = Integer.valueOf(strPort);
                if ((portObj == null) || (portObj.intValue() < 0) || (portObj.intValue() >= 65536))
                {
                    ServerUtil.printLog(bundle.getString("ValidateServer.WrongPortRange.txt"));
                    bValidated = false;
                    return bValidated;
                }
            }
            catch (NumberFormatException exc)
            {
                ServerUtil.printLog(bundle.formatString("ValidateServer.WrongPortFormat.fmt.txt", strPort));
                bValidated = false;
                return bValidated;
            }
        }

        // The repository ID follows the same 17-character, dot-at-index-8 rule as the server ID.
        String strReposID = msProperties.getProperty("reposid");
        if (strReposID != null)
        {
            if ((strReposID.length() != 17)
                || (strReposID.indexOf(".") != 8))
            {
                ServerUtil.printLog(bundle.getString("ValidateServer.WrongReposID.txt"));
                bValidated = false;
                return bValidated;
            }
        }

        // The suffix check is case-sensitive, so "conn.SWA" is rejected.
        String strWorkspaceFile = msProperties.getProperty("metadataprofile");
        if (strWorkspaceFile != null)
        {
            if (strWorkspaceFile.endsWith(".swa") == false)
            {
                ServerUtil.printLog(bundle.getString("ValidateServer.WrongWorkspaceFile.txt"));
                bValidated = false;
                return bValidated;
            }
        }

        return bValidated;
    }

    /**
     * Set the command line arguments
     * @param argProperties        command line argument properties
     * @param sProperties          server arguments - possibly empty
     * @param msProperties         metaserver arguments - possibly empty
     * @param cProperties          credentials - possibly empty
     * @return false if help was printed instead
     */
    private boolean setArgs(Properties argProperties, Properties sProperties,
                            Properties msProperties, Properties cProperties)
    {
        // Because && binds tighter than ||, help is printed when all four property sets are empty,
        // or whenever -help or -? is present, whatever else was given.
        boolean bPropertiesSet = true;

        if ((argProperties.isEmpty() == true)
            && (sProperties.isEmpty() == true)
            && (msProperties.isEmpty() == true)
            && (cProperties.isEmpty() == true)
            || (argProperties.containsKey("help") == true)
            || (argProperties.containsKey("?") == true))
        {
            // Returning false makes main exit with code 0 before any connection or service is
            // started.
            printHelpInfo();
            bPropertiesSet = false;
            return bPropertiesSet;
        }

        // The name and ID are copied into the server properties under their long keys so that
        // isLogicalServer and the server factories find them there whichever alias was typed.
        m_strServerName = argProperties.getProperty("servername");
        if (m_strServerName == null)
            m_strServerName = argProperties.getProperty("sn");
        if (m_strServerName != null)
        {
            sProperties.put("servername", m_strServerName);
        }

        m_strServerID = argProperties.getProperty("serverid");
        if (m_strServerID == null)
            m_strServerID = argProperties.getProperty("sid");
        if (m_strServerID != null)
        {
            sProperties.put("serverid", m_strServerID);
        }

        return bPropertiesSet;
    }

    /**
     * Prints help information
     */
    private void printHelpInfo()
    {
        // The help text is printed verbatim; it goes to wherever setLogging redirected output.
        ServerUtil.printLog("ValidateServer validates a specified server type with given server attributes.", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("Usage:", false);
        ServerUtil.printLog("      java -classpath sas.servermgr.jar com.ralnoro.management.servers.validator.commands.ValidateServer <options>", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("Where <options> are:", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-metaserverparms \"<parms>\" (or -msp \"<parms>\")", false);
        ServerUtil.printLog("      Consists of name/value pairs of methods to connect to a metadata server i.e. metadata connection attributes or metadata profile", false);
        ServerUtil.printLog("      Valid values are:", false);
        ServerUtil.printLog("          <parms>: \"host=XXX port=XXX domain=XXX userid=XXX password=XXX reposid=XXX\"", false);
        ServerUtil.printLog("          <parms>: \"metadataprofile=XXX.swa\"", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-servername Name (or -sn Name)", false);
        ServerUtil.printLog("      This is the name of the server metadata definition of the server to be validated.", false);
        ServerUtil.printLog("      Use either this option or -serverid (-sid)", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-serverid ID (or -sid ID)", false);
        ServerUtil.printLog("      This is the ID of the server metadata definition of the server to be validated.", false);
        ServerUtil.printLog("      Use either this option or -servername (-sn)", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-serverparms \"<parms>\" (or -sp \"<parms>\")", false);
        ServerUtil.printLog("      Consists of name/value pairs of server/connection attributes for the server to be validated.", false);
        ServerUtil.printLog("      e.g. <parms>: \"code=XXX contentlocation=XXX\"", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-credentials \"<parms>\" (or -cred \"<parms>\")", false);
        ServerUtil.printLog("      Consists of a domain, userid and password", false);
        ServerUtil.printLog("      Valid values are:", false);
        ServerUtil.printLog("          <parms>: \"domain=XXX userid=XXX password=XXX\"", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-log \"<logFile>\"", false);
        ServerUtil.printLog("      Writes out logging information out to a specified file.", false);
        ServerUtil.printLog("      If <logFile> is not specified, logging information is written out to the file <user profile directory>\\ValidateServerErrorLog.log", false);
        ServerUtil.printLog("      If -log is not specified, logging information is written out to the file \"ValidateServerErrorLog.log\" in <user profile directory>\\ApplicationData\\SAS\\LOGS on Windows and <user profile directory>/.SASAppData/SAS/LOGS on all other operating systems.", false);
        ServerUtil.printLog("", false);
        ServerUtil.printLog("-help (or -?)", false);
        ServerUtil.printLog("      Prints this help information", false);
        ServerUtil.printLog("", false);
    }

    /**
     * Create a metadata connection object
     * @param properties      parameters to be used for the metadata connection
     * @return the new metadata connection
     */
    private MetaServerConnection newMetaConnection(Properties properties)
    {
        // All connection fields are read up front, but when a metadata profile is given only the
        // profile is used and these values are ignored.
        String strHost = properties.getProperty("host");
        String strPort = properties.getProperty("port");
        String strUserID = properties.getProperty("userid");
        String strPassword = properties.getProperty("password");
        String strReposID = properties.getProperty("reposid");
        String strReposName = properties.getProperty("reposname");

        String strWorkspaceFile = properties.getProperty("metadataprofile");
        // A profile takes precedence over explicit host, port and user settings.
        if (strWorkspaceFile != null)
        {
            WorkspaceFile workspaceFile = new WorkspaceFile(strWorkspaceFile);
            m_metaConnection = new MetaServerConnection(m_objectFactory, workspaceFile);
        }
        else
        {
            // The domain key is not part of the connection itself; setupEnvironment passes it to
            // the login module instead.
            m_metaConnection = new MetaServerConnection(m_objectFactory, strHost,
                                                        strPort, strUserID,
                                                        strPassword, strReposName);
            // The repository ID is applied only on the explicit-settings path; with a profile the
            // connection supplies its own.
            if (strReposID != null)
                m_metaConnection.setReposId(strReposID);
        }

        // The connection is also kept in m_metaConnection, which newServer later reads; it is not
        // connected yet, and main connects it after user login.
        return m_metaConnection;
    }

    /**
     * Create a server object
     * @param properties   server parameters
     * @param cProperties credentials
     * @return the server validator, or null if none could be created
     * @throws MdException
     * @throws RemoteException
     */
    private ServerValidatorInterface newServer(Properties properties,
                                     Properties cProperties)
            throws MdException, RemoteException, ServerException
    {
        String strUserID = cProperties.getProperty("userid");
        String strPassword = cProperties.getProperty("password");

        PasswordAuthentication credentials = null;
        // A user ID without a password is turned into credentials with an empty password; a
        // password without a user ID yields no credentials.
        if ((strUserID != null) && (strPassword == null))
            credentials = ServerUtil.getCredentials(strUserID, "");

        if ((credentials == null) && (strUserID != null) && (strPassword != null))
            credentials = ServerUtil.getCredentials(strUserID, strPassword);

        ServerValidatorInterface server = null;

        // With a connection, the server is looked up in the repository first; the code below is a
        // fallback for when that lookup produces no validator.
        if (m_metaConnection != null)
            server = newServer(properties);

        if (server == null)
        {
            // m_strServerType is set only by isLogicalServer, which runs only when a connection
            // exists, so without a connection this branch logs the wrong-type message and returns
            // null, and main then sets return code 1.
            if (m_strServerType != null)
            {
                properties.setProperty("classidentifier", m_strServerType);

                // The ID is passed as null here because the server is built from the given
                // properties rather than from a repository entry.
                ServerInterface svr = ServerFactory.newServer(m_metaConnection, null, m_strServerType, properties, m_userContext);
                server = ServerFactory.newServerValidator(svr);
            }
            else
            {
                ServerUtil.printLog(bundle.getString("ValidateServer.WrongServerType.txt"));
            }
        }

        return server;
    }

    /**
     * Create a server object
     * @param properties   server parameters
     * @return the server validator
     * @throws MdException
     * @throws RemoteException
     */
    private ServerValidatorInterface newServer(Properties properties)
            throws MdException, RemoteException
    {
        ServerValidatorInterface server = null;

        // The type is copied into the properties only if an earlier lookup already recorded it;
        // isLogicalServer below may still change m_strServerType.
        if (m_strServerType != null)
        {
            properties.setProperty("classidentifier", m_strServerType);
        }
        // When only a name was given, it is resolved to an ID through the repository; if no match
        // is found the ID stays null and the factories receive just the name in the properties.
        if ((m_strServerID == null) && (m_strServerName != null))
        {
            m_strServerID = getServerID(m_metaConnection, m_strServerName);
            if (m_strServerID != null)
                properties.setProperty("serverid", m_strServerID);
        }

        // isLogicalServer both chooses the branch and records m_strServerType as a side effect, so
        // it must run before either factory call below uses that field.
        if (isLogicalServer(m_metaConnection, properties))
        {
            LogicalServerInterface ls = ServerFactory.newLogicalServer(m_metaConnection, m_strServerID, m_strServerType,
                                                                       properties, m_userContext);
            server = ServerFactory.newLogicalServerValidator(ls);
        }
        else
        {
            // The host ID comes from the server parameters and may be null.
            String strHostID = properties.getProperty("hostid");
            ServerInterface svr = ServerFactory.newServer(m_metaConnection, m_strServerID,
                                                          strHostID, m_strServerType,
                                                          properties,
                                                          m_userContext);
            // The cast requires the created server to implement the validator interface; if it
            // does not, the resulting ClassCastException reaches main's general Exception handler
            // and the return code becomes 1.
            server = (ServerValidatorInterface) svr;
        }

        return server;
    }

    /**
     * Is the server a logical server?
     * @param metaConn      metadata connection object
     * @param properties    metadata connection arguments
     * @return              true if this is a logical server
     * @throws MdException
     * @throws RemoteException
     */
    private boolean isLogicalServer(MetaServerConnection metaConn, Properties properties)
            throws MdException, RemoteException
    {
        boolean bLogicalServer = false;
        // Uses a fresh, short-lived object store so the query results do not mix with the shared
        // store.
        MdObjectStore store = m_objectFactory.createObjectStore();

        String strName = properties.getProperty("servername");
        String strID = properties.getProperty("serverid");
        // The repository comes from the connection unless a server ID was given, in which case
        // ServerUtil derives it from the ID; with neither, the method answers false without
        // querying.
        String strReposID = metaConn.getReposId();
        if (strID != null)
            strReposID = ServerUtil.getReposID(strID);

        if (strReposID == null)
            return bLogicalServer;

        String strType = "ServerComponent";
        int flags = 408;
        String strXMLSelect = "";

        // When both name and ID are present, the ID filter is assigned second and replaces the
        // name filter.
        if (strName != null)
            strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + strName + "']\" />";

        if (strID != null)
            strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Id='" + strID + "']\" />";

        String strOptions = strXMLSelect;

        List<?> serversList =
            m_objectFactory.getOMIUtil().getMetadataObjectsSubset(store, strReposID,
                                                                strType, flags,
                                                                strOptions, true);

        // Each matched component overwrites m_strServerType, and the loop stops at the first
        // LogicalServer; the stored type is that of the first logical match, or of the last match
        // if none is logical, and stays unchanged for an empty result.
        for (int serverIndex = 0; serverIndex < serversList.size(); serverIndex++)
        {
            ServerComponent serverComponent = (ServerComponent) serversList.get(serverIndex);

            m_strServerType = serverComponent.getClassIdentifier();

            if (serverComponent instanceof LogicalServer)
            {
                bLogicalServer = true;
                break;
            }
        }

        // The temporary store is released after the loop, since only the type string and the
        // boolean are kept from the results.
        store.dispose();
        return bLogicalServer;
    }

    /**
     * Given a server name, return its ID
     * @param metaConn metadata connection object
     * @param strName  server name
     * @return the server ID
     * @throws MdException
     * @throws RemoteException
     */
    private String getServerID(MetaServerConnection metaConn, String strName)
            throws MdException, RemoteException
    {
        // Returns null when the connection has no repository ID or when no component with that
        // name exists.
        String strServerID = null;
        MdObjectStore store = m_objectFactory.createObjectStore();

        String strReposID = metaConn.getReposId();

        if (strReposID == null)
            return strServerID;

        String strType = "ServerComponent";
        int flags = 408;

        // The name is placed directly inside the search expression, so the match is on the exact
        // Name attribute.
        String strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + strName + "']\" />";
        String strOptions = strXMLSelect;

        List<?> serversList =
                m_objectFactory.getOMIUtil().getMetadataObjectsSubset(store, strReposID,
                                                                      strType, flags,
                                                                      strOptions, true);

        // Only the first match is used; its fully qualified ID becomes the result and the loop
        // ends at once.
        for (int serverIndex = 0; serverIndex < serversList.size(); serverIndex++)
        {
            ServerComponent serverComponent = (ServerComponent) serversList.get(serverIndex);

            strServerID = serverComponent.getFQID();
            break;
        }

        store.dispose();
        return strServerID;
    }

    /**
     * Get a handler
     * @return the current log handler
     */
    private Handler getHandler()
    {
        return m_handler;
    }

    /**
     * Set a handler
     * @param handler      the log handler to use
     */
    private void setHandler(Handler handler)
    {
        // Only stores the reference; main installs it on the validator's logger and removes it
        // again in the finally block.
        m_handler = handler;
    }

    /**
     * Set up an environment for login and deploy the services.
     * @param metaproperties                    metadata connection properties
     * @param localServiceDeployment            list of service deployment urls - where service definition files are located
     * @param userService                       user service whose environment is configured
     * @param discoveryService                  discovery service used for deployment
     */
    private void setupEnvironment(Properties metaproperties,
                                  MetadataSourceInterface[] localServiceDeployment,
                                  UserServiceInterface userService,
                                  DiscoveryServiceInterface discoveryService)
    {
        // Host, port and domain come from the metadata server parameters, but a metadata profile
        // overrides all three, and in the profile the domain is read from the authenticationdomain
        // key.
        String strHost = metaproperties.getProperty("host");
        String strPort = metaproperties.getProperty("port");
        String strDomain = metaproperties.getProperty("domain");

        String strWorkspaceFile = metaproperties.getProperty("metadataprofile");
        if (strWorkspaceFile != null)
        {
            WorkspaceFile workspaceFile = new WorkspaceFile(strWorkspaceFile);
            strHost = workspaceFile.getPropertyString("host");
            strPort = workspaceFile.getPropertyString("port");
            strDomain = workspaceFile.getPropertyString("authenticationdomain");
        }

        // A single JAAS entry configures OMILoginModule with these connection options; under JAAS
        // rules, the OPTIONAL flag means this module's failure alone does not fail the overall
        // login.
        AppConfigurationEntry[] entries = new AppConfigurationEntry[1];
        // The capacity of 4 matches the four options put below.
        Map<String, String> optionsMap = new HashMap<String, String>(4);

        optionsMap.put("host", strHost);
        optionsMap.put("port", strPort);
        optionsMap.put("domain", strDomain);
        optionsMap.put("debug", "false");

        AppConfigurationEntry appConf =
            new AppConfigurationEntry(OMILoginModule.class.getName(),
                                      AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL,
                                      optionsMap);

        entries[0] = appConf;

        try
        {
            Environment environment = userService.getServiceConfiguration().getEnvironment();

            environment.setAppConfigurationEntry(entries);
            // Only the first deployment source is deployed; main always passes an array of one.
            ServiceLoader.deployServices(localServiceDeployment[0], environment, discoveryService);
        }
        catch (Exception ex)
        {
            // Errors are printed and swallowed, so main goes on to user login anyway; since
            // System.out may already point at the log file, the stack trace usually lands there.
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Provides a descriptive name for the purposes of logging.
     */
    private String getApplicationNameForLogging()
    {
        // The specification version is read from package metadata, normally the jar manifest;
        // without it on either package the result is "ValidateServer (unknown)".
        String utilityName = "ValidateServer";

        // Determine the version number. First, attempt to get this class's
        // version, and if that fails, try to get the version from com.ralnoro.meta.SASOMI.IOMI.
        String version = ValidateServer.class.getPackage().getSpecificationVersion();
        if (version == null) {
            version = IOMI.class.getPackage().getSpecificationVersion();
        }

        // If neither of the above approaches resulted in a version, then
        // return 'unknown'; otherwise, return the utility name + version number.
        if (version == null) return utilityName + " (unknown)";
        else return utilityName + " " + version;
    }

    /**
     * Main method
     *
     * @param argsArray   command line arguments
     */
    public static void main(String[] argsArray)
    {
        // The constructor runs first so that the metadata factory exists before setLogging
        // configures it.
        ValidateServer vs = new ValidateServer();
        // The raw arguments are turned into option-to-value properties; the nested parameter
        // strings are split further below.
        Properties argProperties = com.ralnoro.management.util.Util.tokenize(argsArray);
        // Logging is set up before any argument checks so that validation messages already go to
        // the log file.
        vs.setLogging(argProperties);

        Properties serverProperties = null;
        Properties metaserverProperties = null;
        Properties credentialProperties = null;

        try
        {
            // Each nested set is read from its long option first and from the short alias only if
            // that gives nothing.
            serverProperties = com.ralnoro.management.util.Util.tokenize("serverparms", argProperties);
            if (serverProperties.isEmpty() == true)
                serverProperties = com.ralnoro.management.util.Util.tokenize("sp", argProperties);

            metaserverProperties = com.ralnoro.management.util.Util.tokenize("metaserverparms", argProperties);
            if (metaserverProperties.isEmpty() == true)
                metaserverProperties = com.ralnoro.management.util.Util.tokenize("msp", argProperties);

            credentialProperties = com.ralnoro.management.util.Util.tokenize("credentials", argProperties);
            if (credentialProperties.isEmpty() == true)
                credentialProperties = com.ralnoro.management.util.Util.tokenize("cred", argProperties);
        }
        catch (IOException exc)
        {
            ServerUtil.printLog(exc.getLocalizedMessage());
        }

        // Invalid arguments end the process with code 1 before any service or connection is
        // started.
        boolean bPropertiesValidated = vs.validateArgs(argProperties, serverProperties, metaserverProperties);
        if (bPropertiesValidated == false)
        {
            vs.setReturnCode(1);
            System.exit(vs.getReturnCode());
        }

        boolean bPropertiesSet = vs.setArgs(argProperties, serverProperties, metaserverProperties, credentialProperties);
        if (bPropertiesSet == false)
        {
            vs.setReturnCode(0);
            System.exit(vs.getReturnCode());
        }

        MetaServerConnection metaConn = null;
        // The connection object exists only when metadata server parameters were given, and it
        // stays unconnected until a user context exists.
        if (metaserverProperties.isEmpty() == false)
            metaConn = vs.newMetaConnection(metaserverProperties);

        ServerValidatorInterface server = null;

        try
        {
            URL serviceDeploymentURL;

            // The deployment descriptor is resolved relative to this class's package on the
            // classpath.
            serviceDeploymentURL = ValidateServer.class.getResource("foundation_services.xml");
            MetadataSourceInterface[] localServiceDeployment = new MetadataSourceInterface[] { new URLMetadataSource(serviceDeploymentURL) };
            PlatformServicesConfiguration servicesConfiguration =
                new PlatformServicesConfiguration(localServiceDeployment, null);

            // The configuration must be registered before startServices, which reads it.
            PlatformServices.setServicesConfiguration(servicesConfiguration);

            CorePlatformServices.startServices();
            UserServiceInterface userService = CorePlatformServices.getUserService();
            DiscoveryServiceInterface discoveryService = CorePlatformServices.getDiscoveryService();
            // The login environment is deployed before newUser so that the user login goes through
            // the configured login module.
            vs.setupEnvironment(metaserverProperties, localServiceDeployment, userService, discoveryService);

            String strUserID = credentialProperties.getProperty("userid");
            String strPassword = credentialProperties.getProperty("password");
            String strDomain = credentialProperties.getProperty("domain");
            try {
                // The credential set is used here even though newServer also reads it; missing
                // keys are passed as null.
                m_userContext =
                    userService.newUser(strUserID, strPassword,
                                        strDomain, null,
                                        vs.getApplicationNameForLogging());
            } catch (UserInitializationException exc) {
                // Use the user context carried by the exception.
                m_userContext = exc.getUser();
            }

            // The connection must be open before newServer, whose name and type lookups query the
            // repository.
            if (metaConn != null)
                metaConn.connect();

            server = vs.newServer(serverProperties, credentialProperties);

            if (server != null)
            {
                // Attaching the handler routes the validator's own log records into the current
                // log file; the cast requires the validator to also implement MetadataInterface.
                ServerLogUtil.addHandler(((MetadataInterface)server).getLogger(), vs.getHandler());
                // Validation reports failure by throwing; a normal return leaves the return code
                // at 0.
                server.validate();
            }
            else
            {
                vs.setReturnCode(1);
            }
        }
        catch (ValidatorException exc)
        {
            // A cancelled callback leaves the return code unchanged, a ServerValidatorException
            // supplies its own level, and any other ValidatorException also leaves the code
            // unchanged; the message is printed in every case.
            if (ServerUtil.isCallbackCancelledException(exc) == false)
            {
                if (exc instanceof ServerValidatorException)
                {
                    ServerValidatorException svExc = (ServerValidatorException) exc;
                    vs.setReturnCode(svExc.getReturnLevel());
                }
            }

            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (ServerException exc)
        {
            // ServerException, MdException, ServiceException, RemoteException and every other
            // exception all map to return code 1 and print their message.
            vs.setReturnCode(1);
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (MdException exc)
        {
            vs.setReturnCode(1);
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (ServiceException exc)
        {
            vs.setReturnCode(1);
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (RemoteException exc)
        {
            vs.setReturnCode(1);
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        catch (Exception exc)
        {
            vs.setReturnCode(1);
            ServerUtil.printLog(exc.getLocalizedMessage());
        }
        finally
        {
            // Runs whether validation succeeded or threw: the handler is detached from the
            // validator's logger and the connection is closed before the factories are disposed.
            if (server != null)
                ((MetadataInterface)server).getLogger().removeHandler(vs.getHandler());

            if (metaConn != null)
                metaConn.disconnect();
        }

        // Server objects are released after the connection is closed and before the metadata store
        // and factory they may depend on.
        ServerFactory.dispose();

        try
        {
            // The store is disposed before the factory that created it, and each field is nulled
            // so it is not disposed twice.
            if (vs.m_store != null)
            {
                vs.m_store.dispose();
                vs.m_store = null;
            }

            if (vs.m_objectFactory != null)
            {
                vs.m_objectFactory.dispose();
                vs.m_objectFactory = null;
            }
        }
        catch (RemoteException exc)
        {
            ServerUtil.printLog(exc.getLocalizedMessage());
        }

        try
        {
            // Platform services are stopped last, after every object that used them has been
            // released.
            CorePlatformServices.terminateServices();
        }
        catch (ServiceException exc)
        {
            exc.printStackTrace();
        }

        // A blank line separates the run's output from the final return-code message.
        ServerUtil.printLog(new String(), false);
        ServerUtil.printLog(bundle.formatString("ValidateServer.ReturnCode.fmt.txt",
                                                String.valueOf(vs.getReturnCode())));

        // The exit status equals the return code, so a ServerValidatorException with return level
        // 2, for example, makes the process exit with 2.
        System.exit(vs.getReturnCode());
    }
}
