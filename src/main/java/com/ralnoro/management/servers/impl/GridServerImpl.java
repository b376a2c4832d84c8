/*
 * Validates a grid server definition by running a short grid signon program through the workspace
 * server that belongs to the same server context. The constructor records the authentication
 * domain, host and port from the server's connections. validateExtended does the rest in order:
 * getWorkSpaceServer finds the context name and workspace component in metadata,
 * getWorkSpaceLogicalServer resolves that component to a logical server, and a platform connection
 * factory opens a connection to it. validateGridServerCodeSubmit then submits the generated code,
 * scans the returned log for nonzero rc lines and error lines, and throws if it finds any. The
 * connection fields are shared by these methods and released through closeFactory.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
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
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.ServerFilter;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.omg.CORBA.SystemException;

/**
 * 
 * Base Class
 * <code>implementation of MetadataServer:Grid</code>
 * 
 */
public class GridServerImpl extends ServerImpl {

     /**
      * Set by initialize to the first non-null authentication domain among the connections; it
      * becomes null if every connection returns null, and stays empty if there are no connections.
      */
     private String                      m_strAuthDomain     = "";
     private String                      m_strHost           = "";
     private int                         m_port              = 0;
     /**
      * Workspace server component found by getWorkSpaceServer; it stays null until a match is
      * found, and validateExtended treats null as a validation failure.
      */
     private ServerComponent             m_workspace         = null;
     /**
      * Name of the server context that uses this grid server; it is placed inside the quoted
      * server= argument of the signon code.
      */
     private String                      m_serverContextName = "";
     /**
      * The fragments from here to m_debugOption are joined by validateExtended in the order
      * prefix, context name, closing quote and parentheses, optional debug option, submit block,
      * signoff.
      */
     private String                      m_gridSignonPrefix  = "%put rc=%sysfunc(grdsvc_enable(_all_,server=\"";
     private String                      m_gridSubmit        = "signon t1; rsubmit;proc options;run;" + "endrsubmit;";
     private String                      m_gridSignoff       = "signoff _all_;";
     private String                      m_debugOption       = "options set=SAS_GRID_DEBUG '0xFFFFFFFF';";
     protected static WAdminResource     bundle              = new WAdminResource(GridServerImpl.class);

     /**
      * Connection state filled in by validateExtended and read by validateGridServerCodeSubmit;
      * closeFactory releases m_cx and m_admin.
      */
     private ConnectionFactoryConfiguration m_cxfConfig      = null;
     private ConnectionInterface            m_cx             = null;
     private ConnectionFactoryInterface     m_cxf            = null;
     private ConnectionFactoryAdminInterface m_admin         = null;
     UserContextInterface                m_user              = null;
     UserIdentityInterface               m_userIdentity      = null;
     UserContextInterface                m_userContext;

     /**
     * Constructor implements GridServerImpl
     * 
     * @param metaConn
     *            metadata connection
     * @param ID
     *            LGSL id
     * @param serverParms
     *            server parms
     * @param user
     *            user Context
     */

     public GridServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user) {
          // initialize runs after the superclass constructor because it reads the connections and
          // host that the superclass provides.
          super(metaConn, ID, serverParms, user);
          initialize();
          setServerParms(serverParms);

     }

     /**
     * Initializes required member variables
     * 
     */

     private void initialize() {

          //
          // Get authentication domain.
          //

          com.ralnoro.management.servers.connections.ConnectionInterface[] connectionArray = getConnections();
          // Keeps the first non-null domain, so with domains null, "D1", "D2" the result is "D1".
          for (int connIndex = 0; connIndex < connectionArray.length; connIndex++) {
               m_strAuthDomain = connectionArray[connIndex].getAuthenticationDomain();
               if (m_strAuthDomain != null) {
                    break;
               }
          }

          //
          // Get host and port.
          //

          m_strHost = getHost();
          // Stops at the first positive port; if none is positive, m_port keeps the last
          // connection's value, and with no connections it stays 0.
          for (int connIndex = 0; connIndex < connectionArray.length; connIndex++) {
               m_port = connectionArray[connIndex].getPort();
               if (m_port > 0) {
                    break;
               }
          }

          if (Workspace.isDebug()) {
               getLogger().fine("Host of this server=" + m_strHost);
               getLogger().fine("Port of this server=" + m_port);
          }
     }

     /**
     * Gets the workspace logical server.
     * 
     * 
     * @return LogicalServerInterface - internal logical server
     * @exception ServiceException
     * @exception RemoteException
     */

     protected LogicalServerInterface getWorkSpaceLogicalServer() throws ServiceException, RemoteException {

          //
          // Search the authorization server for the workspace server
          // component and take the logical server it serves.
          //

          LogicalServerInterface logicalServer = null;
          // Asks the user's authorization server for ServerComponent entries named like
          // m_workspace in this repository, so getWorkSpaceServer must have set m_workspace first.
          ServerInterface authServer = getUserContext().getAuthServer();
          FilterInterface filter = new ServerFilter();
          filter.setType("ServerComponent");
          filter.setName(m_workspace.getName());
          filter.setOMRRepository(this.getMetaConnection().getReposId());
          List serverList = authServer.search(filter);
          // The inner break only ends the scan of one server, so a later server that serves a
          // logical server replaces the earlier result; null is returned if no server serves one.
          for (int serverIndex = 0; serverIndex < serverList.size(); serverIndex++) {
               com.ralnoro.services.information.metadata.ServerInterface server = (com.ralnoro.services.information.metadata.ServerInterface) serverList
                         .get(serverIndex);
               List servedObjectList = server.getServed();
               for (int ssIndex = 0; ssIndex < servedObjectList.size(); ssIndex++) {
                    Object servedObj = servedObjectList.get(ssIndex);
                    if (servedObj instanceof LogicalServerInterface) {
                         logicalServer = (LogicalServerInterface) servedObj;
                         break;
                    }// end of if
               }// end of for
          }// end of for

          return logicalServer;

     }

     /**
     * Gets the workspace server.
     * 
     * 
     * @return none
     * @exception MdException
     * @exception RemoteException
     */

     public void getWorkSpaceServer() throws MdException, RemoteException {

          String fqid = getMetaConnection().getReposId();
          // With no repository id the lookup is skipped and m_workspace and m_serverContextName
          // keep their old values.
          if (fqid != null) {

               //
               // Use native xml search to find out the ServerComponent for SAS
               // Workspace Server
               //
               String strTemplate = "<TEMPLATES><ServerComponent><UsedByComponents/></ServerComponent></TEMPLATES>";
               // Selects ServerComponent entries with this server's name that are used by a
               // logical server with the fixed class identifier shown.
               String strXMLSelect = "<XMLSELECT search=\"ServerComponent[@Name='" + getName()
                         + "'][UsedByComponents/LogicalServer[@ClassIdentifier='"
                         + "D7E796B4-654C-4ab3-B690-657EE79309FB" + "']]\"" + " />";
               String strOptions = strTemplate + strXMLSelect;
               int flags = 8604;

               List objectList = MetadataFactory.getMdFactory().getOMIUtil()
                         .getMetadataObjectsSubset(MetadataFactory.getStore(), fqid, "ServerComponent", flags, strOptions, true);

               // Only a single match is used; zero or several matches leave the context name and
               // workspace unchanged.
               if (objectList.size() == 1) {
                    ServerComponent connectServer = (ServerComponent) objectList.get(0);
                    // Follows the first used-by link at each level: component to logical server,
                    // then logical server to server context.
                    LogicalServer lc = (LogicalServer) connectServer.getUsedByComponents().get(0);
                    ServerContext sc = (ServerContext) lc.getUsedByComponents().get(0);
                    m_serverContextName = sc.getName();
                    AssociationList usingComponents = sc.getUsingComponents();
                    // find Workspace server context
                    for (Iterator i = usingComponents.iterator(); i.hasNext();) {
                         LogicalServer logicalServer = (LogicalServer) i.next();
                         String classID = logicalServer.getClassIdentifier();
                         // The identifier is compared ignoring case, and the first component using
                         // the matching logical server becomes the workspace.
                         if (classID.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
                              m_workspace = (ServerComponent) logicalServer.getUsingComponents().get(0);
                              break;
                         }

                    }// end of for

               }// end of if
          }// end of if fqid = null
          return;
     }

     /**
     * To run the signon code to grid server and validate against error logs of
     * this code execution.
     * 
     * 
     */
     public void validateExtended() throws ServerValidatorException {

          // Tells the finally block whether the factory and connection must be released because
          // setup failed.
          boolean bConnectFailed = false;
          try {                    
               getWorkSpaceServer();
               if (m_workspace == null) {
                    ServerValidatorException exc = new ServerValidatorException(
                              bundle.getString("GridServerImpl.NoWorkSpace.txt"), "Extended", 1);
                    getLogger().severe(exc.getLocalizedMessage());
                    bConnectFailed = true;
                    throw exc;
               }


               // The connection is made to the workspace's logical server, not to the grid server,
               // since the signon code runs inside a workspace session.
               LogicalServerInterface logicalServer = getWorkSpaceLogicalServer();
               m_cxfConfig = new PlatformConnectionFactoryConfiguration(logicalServer);
               m_cxf = PlatformConnectionFactoryManager.getPlatformConnectionFactory(m_cxfConfig);
               // Opens a connection as the current user; validateGridServerCodeSubmit later
               // obtains the workspace object from it.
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
               try {
                   if (m_cxf != null) {
         
                       // The admin interface is fetched whenever a factory exists, whether or not
                       // setup succeeded, so that closeFactory can shut the factory down.
                       m_admin = m_cxf.getAdminInterface();
                       
                   }
               } catch (ConnectionFactoryException e) {
                    bConnectFailed = true;
                    throw logServerValidatorException(e, "Extended", 1);
               }

               // On success the factory stays open for the code submission below and is released
               // afterwards.
               if (bConnectFailed) {
                    closeFactory();
               }
          }

          try {
               //
               // Sign on the sever
               //
               String server = m_serverContextName + "\"" + "));";
               String signonCode1 = "";
               String signonCode = m_gridSignonPrefix.concat(server);
               if (Workspace.isDebug()) {
                    // In debug mode the debug option goes between the enable statement and the
                    // signon block.
                    String debug = signonCode.concat(m_debugOption);
                    signonCode1 = debug.concat(m_gridSubmit);
               } else
                    signonCode1 = signonCode.concat(m_gridSubmit);

               String gridCode = signonCode1.concat(m_gridSignoff);

               // A failure inside the submission surfaces either as a ServerValidatorException
               // thrown there or as a GenericError, which the catch below converts after closing
               // the factory.
               validateGridServerCodeSubmit(gridCode, 2);
          } catch (GenericError e) {
               closeFactory();
               throw logServerValidatorException(e, "Extended", 1);  
          }
          
          // Releases the connection and factory after a successful submission.
          closeFactory();

     }

     private void closeFactory() {

          // Each resource is checked for null, so this can run after a setup that stopped partway.
          if (m_cx != null) {
              m_cx.close();             
          }
          if (m_admin != null) {
        	  m_admin.shutdown();
         
          }
     }

     /**
     * Validate the signon code to grid server
     * 
     * @param code
     *            The code to validate.
     * 
     * @return none.
     * @exception ServerValidatorException
     * @exception GenericError
     */

     public void validateGridServerCodeSubmit(String code, int validationLevel) throws ServerValidatorException, GenericError {

          IWorkspace iWorkspace = null;

          try {
               // Depends on m_cx having been opened by validateExtended before this is called.
               org.omg.CORBA.Object obj = m_cx.getObject();
               iWorkspace = IWorkspaceHelper.narrow(obj);
               
               ILanguageService m_sasLanguage = iWorkspace.LanguageService();
               getLogger().fine(bundle.formatString("ConnectServerImpl.CodeToSubmit.fmt.txt", code));

               // Submit code for execution

               m_sasLanguage.Submit(code);

               CarriageControlSeqHolder m_logCCHolder = new CarriageControlSeqHolder();
               LineTypeSeqHolder m_logTypeHolder = new LineTypeSeqHolder();
               StringSeqHolder m_logLinesHolder = new StringSeqHolder();

               // Get all code execution output
               m_sasLanguage.FlushLogLines(Integer.MAX_VALUE, m_logCCHolder, m_logTypeHolder, m_logLinesHolder);

               // The type and line arrays are parallel, so index i refers to the same log line in
               // both.
               LineType[] linetypes = m_logTypeHolder.value;
               String[] lines = m_logLinesHolder.value;
               StringBuffer errormsg = new StringBuffer();
               String previous = null;

               // Go through code execution output to determine if error
               // occurred or not.

               for (int i = 0; i < linetypes.length; i++) {
                    // Types 0 and 9 are checked for rc lines, and type 6 lines are gathered as
                    // error text; every other type is only logged.
                    switch (linetypes[i].value()) {
                    case 0:
                    case 9:
                         // lines starting with rc carry the return code
                         if (lines[i].toString().startsWith("rc")) {
                              // errors end with 1 or higher. 0 is no error
                              if (!lines[i].toString().trim().matches("rc\\s*=\\s*0")) {
                                   // Any rc line whose value is not 0 counts as failure. For
                                   // example, "rc=1" and "rc=10" fail and "rc=0" passes.
                                   errormsg.append(lines[i]);
                              }
                         }
                         break;
                    case 6:

                         // Skip the first error line and any error line
                         // repeating the previous line.

                         if ((null == previous) || (lines[i].compareTo(previous) == 0)) {
                              // previous is null only for the line at index 0, so this drops an
                              // error line at the very start of the log, and also any error line
                              // identical to the line just before it, whatever that line's type.
                              break;
                         } else {
                              // A newline is added only before error lines, so rc text appended
                              // earlier runs straight into the next error line.
                              if (errormsg.length() != 0) {
                                   errormsg.append("\n");
                              }
                              errormsg.append(lines[i]);
                              break;
                         }
                    default:
                         break;
                    }// end of switch

                    // Updated for every line, not only error lines, so the repeat check compares
                    // against the line directly above.
                    previous = lines[i];
                    getLogger().fine(lines[i].toString());

               }// end of for

               // If any of output produce error then log the invalid status

               if (errormsg.length() > 0) {
                    // On failure the collected text goes to the severe log, and the workspace and
                    // factory are closed before the exception is thrown.
                    getLogger().severe(errormsg.toString());
                    iWorkspace.Close();
                    closeFactory();
                    throw logServerValidatorException(bundle.getString("GridServerImpl.signonserver.failed.txt"), "Extended", 1);

               } else {
                    getLogger().fine(bundle.getString("GridServerImpl.signonserver.ok.txt"));
               }

             // Reached only on success. On failure the workspace and factory are closed before
             // the exception is raised.
             iWorkspace.Close();
             closeFactory();

          } catch (SystemException exc) {
               // CORBA system errors during submission or log retrieval close the factory and are
               // rethrown as a validation exception.
               closeFactory();
               throw logServerValidatorException(exc, "Extended", 1);

          }

     }

     /**
     * Validates the workspace server simple.
     * 
     * @param
     * 
     * @return void
     * @exception ServerValidatorException
     */
     public void validateSimple() throws ServerValidatorException {
     }

     /**
     * Gets the spawner.
     * 
     * @param
     * 
     * @return SpawnerInterface
     * @exception
     */
     public SpawnerInterface getSpawner() {
		return null;
     }

     /**
     * Sets the spawner.
     * 
     * @param spawner
     * 
     * @return none
     * 
     */
     public void setSpawner(SpawnerInterface spawner) {
     }

     /**
     * Gets the server connection.
     * 
     * @param
     * 
     * @return Object
     * @exception none
     */
     public Object getServerConnection() {
          return null;
     }

     /**
     * Sets the server connection.
     * 
     * @param none
     * 
     * @return none
     * @exception none
     */
     public void setServerConnection(Object connection) {
     }

}
