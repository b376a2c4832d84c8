package com.ralnoro.management.servers.validator;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASStoredProcess.IStoredProcessServer;
import com.ralnoro.iom.SASStoredProcess.IStoredProcessServerHelper;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.IOMIHelper;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.SchemaInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.workspace.WAdminResource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This utility class provides logic for server validators to detect server
 * problems.
 */

public class ServerValidatorUtil {
  protected static WAdminResource bundle = new WAdminResource(
      ServerValidatorUtil.class);

  /**
   * Verifies that the provided host and port is reachable.
   * 
   * @param strServerType a string representing the server type being validated
   * @param logger an initialized logger
   * @param host
   * @param port
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateServerPing(String strServerType, Logger logger,
      String host, int port, int validationLevel)
      throws ServerValidatorException {
    String strLevel = String.valueOf(validationLevel);
    String strValidationMethod = bundle.getString("ServerValidatorUtil.Ping.notrans");
    logger.info(bundle.formatString("ServerValidatorUtil.StartSimpleValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
    try {
      ping(host, port);
      logger.info(bundle.getString("ServerValidatorUtil.PingSuccess.txt"));
    } catch (UnknownHostException exc) {
      // "Simple" marks this as the reachability check, while the connection and query checks
      // report "Extended".
      throw logServerValidatorException(exc, "Simple", validationLevel, logger);
    } catch (IOException exc) {
      throw logServerValidatorException(exc, "Simple", validationLevel, logger);
    }
  }

  /***
   * Method to verify that a connection can be obtained for a SASApp server (IOM servers).
   * 
   * @param cxfConfig
   * @param strServerType
   * @param user
   * @param logger
   * @param validationLevel
   * @return ConnectionInterface, if the connection was made successfully. Close
   *          this connection before releasing it.
   * @throws ServerValidatorException
   */
  public static ConnectionInterface
      validateIOMServerMakeConnection(
          ConnectionFactoryConfiguration cxfConfig, String strServerType,
          UserContextInterface user, Logger logger, int validationLevel)
          throws ServerValidatorException {
    if (user == null) {
      // A null user fails before any connection attempt, with the same missing-credentials message
      // used elsewhere.
      throw logServerValidatorException(bundle.getString("ServerValidatorUtil.NoCredentials.txt"), "Extended", validationLevel, logger);
    }
    String strLevel = String.valueOf(validationLevel);
    String strValidationMethod = bundle.getString("ServerValidatorUtil.MakingConnection.txt");
    logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
    ConnectionInterface cx = null;
    try {
      ConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
      // The cast assumes the manager returns a platform factory; the ABM method relies on the same
      // return type without a cast.
      cx = ((PlatformConnectionFactoryInterface) cxf).getConnection(user);
      logger.info(bundle.getString("ServerValidatorUtil.ConnectionSuccess.txt"));
    } catch (ConnectionFactoryException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (SystemException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
    // The caller owns the returned connection and must close it; a failure above throws instead,
    // so cx is never returned as null.
    return cx;
  }

  /***
   * Method to verify that a connection can be obtained for a middle tier
   * server (ABM servers).
   * 
   * @param cxfConfig
   * @param strServerType
   * @param domain The expected form is domain/host.
   * @param user
   * @param logger
   * @param validationLevel
   * @return ConnectionInterface, if the connection was made successfully. Close
   *          this connection before releasing it.
   * @throws ServerValidatorException
   */
  public static ConnectionInterface
      validateABMServerMakeConnection(
          ConnectionFactoryConfiguration cxfConfig, String strServerType, String domain,
          UserContextInterface user, Logger logger, int validationLevel)
          throws ServerValidatorException {
    if (user == null) {
      throw logServerValidatorException(bundle.getString("ServerValidatorUtil.NoCredentials.txt"), "Extended", validationLevel, logger);
    }
    String strLevel = String.valueOf(validationLevel);
    String strValidationMethod = bundle.getString("ServerValidatorUtil.MakingConnection.txt");
    logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
    ConnectionInterface cx = null;
    try {
      PlatformConnectionFactoryInterface cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(cxfConfig);
      // Principal and password are taken from the user's auth server because this factory call
      // takes plain strings plus a domain, not the user context.
      UserIdentityInterface userIdentity = user.getAuthServer().generatePassword(null);
      // A missing identity is reported as missing credentials, in the same way as a null user.
      if (userIdentity == null) {
        // This throw sits inside the try, but ServerValidatorException is not one of the caught
        // types, so it propagates unchanged.
        throw logServerValidatorException(bundle.getString("ServerValidatorUtil.NoCredentials.txt"), "Extended", validationLevel, logger);
      }
      String strUser = (String) userIdentity.getPrincipal();
      String strPassword = (String) userIdentity.getCredential();
      // The domain is passed through unchanged; the expected form is domain/host.
      cx = cxf.getConnection(strUser, strPassword, domain);
      logger.info(bundle.getString("ServerValidatorUtil.ConnectionSuccess.txt"));
    } catch (ConnectionFactoryException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (ServiceException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (RemoteException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (SystemException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
    return cx;
  }

  /**
   * Method to call getRepositories on the Metadata Omi interface
   * and log the Metadata Repositories.
   * Assumes the user provided in the ConnectionInterface has the proper
   * authorization.
   * 
   * @param cx
   * @param logger
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateMetadataServerGetRepositories(
      ConnectionInterface cx, Logger logger, int validationLevel)
      throws ServerValidatorException {
    try {
      String strServerType = "Metadata";
      String strLevel = String.valueOf(validationLevel);
      String strValidationMethod = bundle.getString("ServerValidatorUtil.Metadata.GettingRepositories.txt");
      logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
      org.omg.CORBA.Object obj = cx.getObject();
      IOMI iOMI = IOMIHelper.narrow(obj);
      StringHolder outXML = new StringHolder();
      // The XML comes back through the holder's out parameter; 1 and the empty string are passed
      // as given.
      iOMI.GetRepositories(outXML, 1, "");
      String strXML = outXML.value;
      Document doc = MetadataFactory.getMdFactory().getOMIUtil().parseXML(strXML);
      List<String> lstRepositories = new ArrayList<String>();
      getRepositories(doc, lstRepositories);
      // Names are joined with ", " and no trailing separator, for example [A, B] becomes "A, B";
      // an empty list gives "".
      String[] aryRepositories = lstRepositories.toArray(new String[0]);
      String strReposNames = "";
      for (int reposIndex = 0; reposIndex < aryRepositories.length; reposIndex++) {
        strReposNames += aryRepositories[reposIndex];
        if (reposIndex < aryRepositories.length - 1) {
          strReposNames += ", ";
        }
      }
      logger.info(bundle.getString("ServerValidatorUtil.Metadata.GettingRepositoriesSuccess.txt"));
      logger.fine(bundle.formatString("ServerValidatorUtil.Metadata.RepositoryNames.fmt.txt", strReposNames));
    } catch (GenericError err) {
      throw logServerValidatorException(err, "Extended", validationLevel, logger);
    } catch (MdException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (RemoteException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
  }

  /**
   * Submits the provided code to the workspace iWorkspace, and logs the log and list contents.
   * 
   * @param cx
   * @param serverType
   * @param code
   * @param logger
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateWorkspaceServerCodeSubmit(ConnectionInterface cx, String serverType,
      String code, Logger logger, int validationLevel)
      throws ServerValidatorException {
    try {
      String strLevel = String.valueOf(validationLevel);
      String strValidationMethod = bundle.getString("ServerValidatorUtil.SubmittingCode.txt");
      logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", serverType, strLevel, strValidationMethod));
      org.omg.CORBA.Object obj = cx.getObject();
      IWorkspace iWorkspace = IWorkspaceHelper.narrow(obj);
      logger.fine(bundle.formatString("ServerValidatorUtil.CodeToSubmit.fmt.txt", code));
      ILanguageService sasLanguage = iWorkspace.LanguageService();
      sasLanguage.Submit(code);
      logger.info(bundle.getString("ServerValidatorUtil.SubmittingCodeSuccess.txt"));
      CarriageControlSeqHolder logCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder logLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder logHldr = new StringSeqHolder();
      // Integer.MAX_VALUE requests every pending log line in one call, so nothing from this submit
      // is left buffered on the server.
      sasLanguage.FlushLogLines(Integer.MAX_VALUE, logCarriageControlHldr,
          logLineTypeHldr, logHldr);
      String logLines[] = logHldr.value;
      String strLog = "";
      // Lines are joined with "\n" and no trailing newline; a zero-length result logs an empty
      // string.
      for (int lineIndex = 0; lineIndex < logLines.length; lineIndex++) {
        strLog += logLines[lineIndex];
        if (lineIndex < logLines.length - 1) {
          strLog += "\n";
        }
      }
      // The log is written at FINER and the listing at FINEST, so listing output shows only at the
      // most verbose level.
      logger.finer(bundle.formatString("ServerValidatorUtil.CodeLog.fmt.txt", strLog));
      CarriageControlSeqHolder listCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder listLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder listHldr = new StringSeqHolder();
      // The listing is flushed after the log, with the same all-lines limit.
      sasLanguage.FlushListLines(Integer.MAX_VALUE, listCarriageControlHldr,
          listLineTypeHldr, listHldr);
      String listLines[] = listHldr.value;
      String strLine = "";
      for (int lineIndex = 0; lineIndex < listLines.length; lineIndex++) {
        strLine += listLines[lineIndex];
        if (lineIndex < listLines.length - 1) {
          strLine += "\n";
        }
      }
      // The listing reuses the CodeLog format key, so listing and log entries share the same
      // message format.
      logger.finest(bundle.formatString("ServerValidatorUtil.CodeLog.fmt.txt", strLine));
    } catch (GenericError err) {
      throw logServerValidatorException(err, "Extended", validationLevel, logger);
    } catch (SystemException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
  }

  /**
   * Submits the provided code to the stored process servers server iWorkspace, and logs the log and list contents.
   * 
   * @param cx
   * @param code
   * @param logger
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateStoredProcessServerCodeSubmit(ConnectionInterface cx,
      String code, Logger logger, int validationLevel)
      throws ServerValidatorException {
    try {
      String strServerType = "Stored Process";
      String strLevel = String.valueOf(validationLevel);
      String strValidationMethod = bundle.getString("ServerValidatorUtil.SubmittingCode.txt");
      logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
      org.omg.CORBA.Object obj = cx.getObject();
      IStoredProcessServer iStoredProcess = IStoredProcessServerHelper.narrow(obj);
      // The stored process server exposes its workspace as a separate object, which must be
      // narrowed again before its language service can be used.
      org.omg.CORBA.Object stpObj = iStoredProcess.ServerWorkSpace();
      IWorkspace iWorkspace = IWorkspaceHelper.narrow(stpObj);
      logger.fine(bundle.formatString("ServerValidatorUtil.CodeToSubmit.fmt.txt", code));
      ILanguageService sasLanguage = iWorkspace.LanguageService();
      sasLanguage.Submit(code);
      logger.info(bundle.getString("ServerValidatorUtil.SubmittingCodeSuccess.txt"));
      CarriageControlSeqHolder logCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder logLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder logHldr = new StringSeqHolder();
      // Integer.MAX_VALUE requests every pending log line in one call.
      sasLanguage.FlushLogLines(Integer.MAX_VALUE, logCarriageControlHldr,
          logLineTypeHldr, logHldr);
      String logLines[] = logHldr.value;
      String strLog = "";
      for (int lineIndex = 0; lineIndex < logLines.length; lineIndex++) {
        strLog += logLines[lineIndex];
        if (lineIndex < logLines.length - 1) {
          strLog += "\n";
        }
      }
      // The log goes to FINER and the listing below to FINEST.
      logger.finer(bundle.formatString("ServerValidatorUtil.CodeLog.fmt.txt", strLog));
      CarriageControlSeqHolder listCarriageControlHldr = new CarriageControlSeqHolder();
      LineTypeSeqHolder listLineTypeHldr = new LineTypeSeqHolder();
      StringSeqHolder listHldr = new StringSeqHolder();
      sasLanguage.FlushListLines(Integer.MAX_VALUE, listCarriageControlHldr,
          listLineTypeHldr, listHldr);
      String listLines[] = listHldr.value;
      String strLine = "";
      for (int lineIndex = 0; lineIndex < listLines.length; lineIndex++) {
        strLine += listLines[lineIndex];
        if (lineIndex < listLines.length - 1) {
          strLine += "\n";
        }
      }
      // The listing reuses the CodeLog format key.
      logger.finest(bundle.formatString("ServerValidatorUtil.CodeLog.fmt.txt", strLine));
    } catch (GenericError err) {
      throw logServerValidatorException(err, "Extended", validationLevel, logger);
    } catch (SystemException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
  }

  /**
   * Reads the schemas from the OLAP server and logs their names.
   * 
   * @param cx
   * @param logger
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateOLAPServerGetSchemas(ConnectionInterface cx,
      Logger logger, int validationLevel)
      throws ServerValidatorException {
    try {
      String strServerType = "OLAP";
      String strLevel = String.valueOf(validationLevel);
      String strValidationMethod = bundle.getString("ServerValidatorUtil.OLAP.GettingSchemas.txt");
      logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
      org.omg.CORBA.Object obj = cx.getObject();
      IMDXServer iMDX = IMDXServerHelper.narrow(obj);
      // Schema lookup goes through the OLAP metadata wrapper over the narrowed MDX server rather
      // than calling the CORBA interface directly.
      MetadataInterface iOLAPMetadata = new Metadata(iMDX);
      SchemaInterface[] schemaArray = iOLAPMetadata.getSchemas();
      String strSchemaNames = "";
      // Schema names are joined with ", " and no trailing separator; no schemas gives "".
      for (int schemaIndex = 0; schemaIndex < schemaArray.length; schemaIndex++) {
        SchemaInterface schema = schemaArray[schemaIndex];
        strSchemaNames += schema.getName();
        if (schemaIndex < schemaArray.length - 1) {
          strSchemaNames += ", ";
        }
      }
      logger.info(bundle.getString("ServerValidatorUtil.OLAP.GettingSchemasSuccess.txt"));
      logger.fine(bundle.formatString("ServerValidatorUtil.OLAP.SchemaNames.fmt.txt", strSchemaNames));
    } catch (OLAPException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (SystemException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    }
  }

  /**
   * Method for accessing samples table on the SAS Federation Server
   * The machine name and port number of the SAS Federation Server must be provided
   * to create a JDBC connection. The user must also be provided by the UserContextInterface object
   * 
   * @param user
   * @param machineName
   * @param port
   * @param logger
   * @param validationLevel
   * @throws ServerValidatorException
   */
  public static void validateTableServerAccessSampleDB(UserContextInterface user, String machineName,
      int port, Logger logger, int validationLevel)
      throws ServerValidatorException {
    String strUserName = "";
    String strPassword = "";
    String queryString = "select * from data_services" + " where data_service_name='BASE'";
    String nextException = "";
    Statement statement = null;
    Connection conn = null;
    ResultSet result;
    // Step 1: Get user name and password the DB connection function requires credentials
    try {
      String strServerType = "Federation";
      String strLevel = String.valueOf(validationLevel);
      String strValidationMethod = bundle.getString("ServerValidatorUtil.Table.AccessingDB.txt");
      logger.info(bundle.formatString("ServerValidatorUtil.StartExtendedValidation.fmt.txt", strServerType, strLevel, strValidationMethod));
      // Get user name and password from the provided user object
      UserIdentityInterface ui = user.getAuthServer().generatePassword(null);
      strUserName = (String) ui.getPrincipal();
      strPassword = (String) ui.getCredential();
    } catch (RemoteException exc) {
      throw logServerValidatorException(exc, "Extended", validationLevel, logger);
    } catch (ServiceException e) {
      throw logServerValidatorException(e, "Extended", validationLevel, logger);
    }
    try {
      // Step 2: make DB connection
      Class.forName("com.ralnoro.tkts.TKTSDriver");
      Properties properties = new Properties();
      properties.put("userName", strUserName);
      properties.put("password", strPassword);
      properties.put("constring", "(driver=SYSCAT)");
      // create the JDBC connection
      conn = DriverManager.getConnection("jdbc:sastkts://" + machineName + ":"
          + port, properties);
      // Step 3: run the query
      statement = conn.createStatement();
      result = statement.executeQuery(queryString);
      // Only the presence of at least one matching row is checked; an empty result is reported as
      // a data error even though the connection and query both succeeded.
      if (!result.next()) {
        throw logServerValidatorException(bundle.getString("ServerValidatorUtil.Table.DataError.txt"), "Extended", validationLevel, logger);
      }
      logger.info(bundle.getString("ServerValidatorUtil.Table.AccessingDBSuccess.txt"));
      // The statement and connection are closed here on the success path; the finally block below
      // also closes them when an exception is thrown above.
      statement.close();
      conn.close();
    } catch (ClassNotFoundException e) {
      throw logServerValidatorException(e, "Extended", validationLevel, logger);
    } catch (SQLException sqle) {
      // Driver-level detail often sits in the chained SQLException rather than the top-level one,
      // so its message is logged before the top exception is wrapped and rethrown.
      SQLException next = sqle.getNextException();
      if (next != null) {
        nextException = next.getMessage();
        if (nextException != null) {
          logger.info(nextException);
        }
      }
      throw logServerValidatorException(sqle, "Extended", validationLevel, logger);
    } finally {
      try {
        if (statement != null) {
          statement.close();
        }
      } catch (SQLException e) {
        // ignored; closing is best effort
      }
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (SQLException e) {
        // ignored; closing is best effort
      }
    }
  }

  /**
   * Walks the given node and adds the names of the repositories found to the
   * provided list, skipping the repository with Id A0000001.A0000001.
   * 
   * @param node
   * @param list
   */
  private static void getRepositories(Node node, List<String> list) {
    if (node == null) {
      return;
    }
    int type = node.getNodeType();
    switch (type) {
      // Recursion starts at the document node and descends only through document and element
      // nodes; text, comment and other node types are ignored.
      case Node.DOCUMENT_NODE: {
        NodeList children = node.getChildNodes();
        for (int childIndex = 0; childIndex < children.getLength(); childIndex++) {
          getRepositories(children.item(childIndex), list);
        }
        break;
      }
      case Node.ELEMENT_NODE: {
        // A Repository element is a leaf for this walk, so any nested Repository elements inside
        // it are not visited.
        if (node.getNodeName().equals("Repository")) {
          NamedNodeMap childNodeMap = node.getAttributes();
          // The Id and Name attributes are assumed present; a Repository element without either
          // one causes a NullPointerException.
          String strId = childNodeMap.getNamedItem("Id").getNodeValue();
          // The repository with this Id is left out of the list, with the comparison ignoring
          // case.
          if (!strId.equalsIgnoreCase("A0000001.A0000001")) {
            String strName = childNodeMap.getNamedItem("Name").getNodeValue();
            list.add(strName);
          }
        } else {
          NodeList children = node.getChildNodes();
          if (children != null) {
            for (int childIndex = 0; childIndex < children.getLength(); childIndex++) {
              getRepositories(children.item(childIndex), list);
            }
          }
        }
        break;
      }
    }
  }

  /**
   * Opens and closes a socket to the given host and port.
   * 
   * @param host
   * @param port
   * @throws UnknownHostException
   * @throws IOException
   */
  private static void ping(String host, int port) throws UnknownHostException,
      IOException {
    // An unresolvable host throws UnknownHostException from here before the inner try, so it
    // reaches the caller unwrapped.
    InetAddress address = InetAddress.getByName(host);
    try {
      // The constructor connects or throws, so a successful return means the port accepted a TCP
      // connection; the socket is only opened to be closed.
      Socket socket = new Socket(address, port);
      if (socket.isConnected()) {
        socket.close();
      }
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * Creates a ServerValidatorException from the message and logs its chained messages.
   * 
   * @param message
   * @param validationType
   * @param validationLevel
   * @param logger
   * @return the created exception
   */
  public static ServerValidatorException logServerValidatorException(
      String message, String validationType, int validationLevel, Logger logger) {
    // The exception is logged when it is created and then returned, so callers write "throw
    // logServerValidatorException(...)" to log and throw in one step.
    ServerValidatorException svExc = new ServerValidatorException(message, validationType, validationLevel);
    ServerUtil.logChainedExceptionMessages(svExc, logger);
    return svExc;
  }

  /**
   * Wraps the throwable in a ServerValidatorException and logs its chained messages.
   * 
   * @param throwable
   * @param validationType
   * @param validationLevel
   * @param logger
   * @return the created exception
   */
  public static ServerValidatorException logServerValidatorException(
      Throwable throwable, String validationType, int validationLevel, Logger logger) {
    // The original throwable becomes the cause, so its messages are logged through the chain.
    ServerValidatorException svExc = new ServerValidatorException(throwable, validationType, validationLevel);
    ServerUtil.logChainedExceptionMessages(svExc, logger);
    return svExc;
  }
}
