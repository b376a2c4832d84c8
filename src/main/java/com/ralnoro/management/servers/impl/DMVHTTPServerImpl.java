/*
 * Describes an HTTP content server whose protocol, authentication, host, port and content location
 * come either from metadata or, when there is no metadata connection, from a set of properties.
 * After the base class has loaded the paths, initialize copies values from the server's
 * connections and host, drops the paths that do not support DAV, and takes the first remaining
 * path as the content location. setServerParms then lets the properties override these values, but
 * only without a metadata connection. Simple validation pings the resulting host and port.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.PathInterface;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.Properties;

/********************************************************************************************
 * Management B/L Object Model
 *
 * DMVHTTPServerImpl.java: implementation for an HTTP content server with DAV paths.
 *
 *******************************************************************************************/
public class DMVHTTPServerImpl extends ContentServerImpl
{
    /****************************************************************************************
     * member variables
     ****************************************************************************************/
    private String m_strProtocol = "http";
    /**
     * These defaults stay in force when neither a connection nor the properties supply a value.
     */
    private String m_strAuthType = "user/password";
    private String m_strAuthDomain = "DefaultAuth";
    private String m_strHost = "localhost";
    private int    m_port = 80;
    private String m_strContentLocation = "/";
    private SpawnerInterface m_spawner = null;
    /**
     * Untyped connection object, read and written in this class only through getServerConnection
     * and setServerConnection.
     */
    private Object m_objConn = null;

    protected static WAdminResource bundle = 
        new WAdminResource(DMVHTTPServerImpl.class);

    /****************************************************************************************
     * constructor
     ****************************************************************************************/
    public DMVHTTPServerImpl(MetaServerConnection metaConn, String ID, Properties properties, UserContextInterface user)
    {
        // The base constructor has already loaded the paths, so initialize can filter them.
        // setServerParms runs last, so the properties take priority when there is no metadata
        // connection.
        super(metaConn, ID, properties, user);
        initialize();
	setServerParms(properties);
    }

    /****************************************************************************************
     * initialize
     ****************************************************************************************/
    private void initialize()
    {
        // Each connection overwrites the values, so with several connections the last one's
        // protocol, authentication and port are kept; with none, the current values stay.
        ConnectionInterface[] connectionArray = getConnections();
        for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
        {
            ConnectionInterface conn = connectionArray[connIndex];
            m_strProtocol = conn.getApplicationProtocol();
            m_strAuthType = conn.getAuthenticationType();
            m_strAuthDomain = conn.getAuthenticationDomain();
            m_port = conn.getPort();
        }
        m_strHost = getHost();
        // remove any non-DAV supportable paths.
        PathInterface[] pathArray = getPaths();
        // The loop walks the array taken before any removal, and removePath installs a new array
        // each time, so each original path is checked once.
        for (int pathIndex = 0; pathIndex < pathArray.length; pathIndex++)
        {
            PathInterface path = pathArray[pathIndex];
            if (!path.supportsDAV())
            {
                removePath(path);
            }
        }
        pathArray = getPaths();
        if (pathArray.length > 0)
        {
            // Only the first remaining DAV path sets the content location; if none is left, the
            // current value is kept.
            m_strContentLocation = pathArray[0].getPath();
        }
    }

    /****************************************************************************************
     * getServerConnection
     ****************************************************************************************/
    public Object getServerConnection()
    {
        return m_objConn;
    }

    /****************************************************************************************
     * setServerConnection
     ****************************************************************************************/
    public void setServerConnection(Object connection)
    {
        m_objConn = connection;
    }
    
    /****************************************************************************************
     * validate
     ****************************************************************************************/
    public void validate() throws ValidatorException
    {
        // A server with no connections fails before the base validation runs, and the failure is
        // reported under the "Simple" label.
        if (getConnections().length == 0)
        {
            throw logServerValidatorException(bundle.getString("DMVHTTPServerImpl.NoConnection.txt"), "Simple", 1);
        }
	super.validate();
    }

    /****************************************************************************************
     * validateSimple
     ****************************************************************************************/
    public void validateSimple() throws ServerValidatorException
    {
        // With a metadata connection, re-reads connection and host values so the ping uses current
        // metadata rather than what was set at construction.
        if (getMetaConnection() != null)
        {
            initialize();
        }
        // The ping uses the HTTP label and the host and port held in the fields; without a
        // metadata connection, those values may have come from the properties.
        ServerValidatorUtil.validateServerPing("HTTP", getLogger(), m_strHost, m_port, 1);
    }

    /****************************************************************************************
     * validateExtended
     ****************************************************************************************/
    public void validateExtended() throws ServerValidatorException
    {
    }

    /****************************************************************************************
     * getSpawner
     ****************************************************************************************/
    public SpawnerInterface getSpawner()
    {
        return m_spawner;
    }

    /****************************************************************************************
     * setSpawner
     ****************************************************************************************/
    public void setSpawner(SpawnerInterface spawner)
    {
        m_spawner = spawner;
    }

    /****************************************************************************************
     * setServerParms
     ****************************************************************************************/
    public void setServerParms(Properties serverParms)
    {
	// The base class stores the properties first, and a null set leaves every field as it was.
	super.setServerParms(serverParms);
	if (getServerParms() == null)
	{
	    return;
	}
	// With a metadata connection, the properties are stored but no field changes, and the values
	// from initialize stay.
	if (getMetaConnection() == null) 
       	{
	    // Values are cast to String, so a non-string value under one of these keys throws
	    // ClassCastException; a missing key keeps the current field value.
	    String strProtocol = (String)getServerParms().get("protocol");
	    if (strProtocol != null)
	    {
            m_strProtocol = strProtocol;
	    }		    
	    String strAuthType = (String)getServerParms().get("authtype");
	    if (strAuthType != null)
	    {
            m_strAuthType = strAuthType;
	    }
	    String strAuthDomain = (String)getServerParms().get("authdomain");
	    if (strAuthDomain != null)
	    {
            m_strAuthDomain = strAuthDomain;
	    }
	    String strHost = (String)getServerParms().get("host");
	    if (strHost != null)
	    {
            m_strHost = strHost;
	    }
	    String strPort = (String)getServerParms().get("port");
	    if (strPort != null)
	    {
            // The port must be a decimal integer: "8080" gives 8080, while a non-numeric value
            // throws NumberFormatException.
            m_port = Integer.valueOf(strPort).intValue();
	    }
	    String strContentLocation = (String)getServerParms().get("contentlocation");
	    if (strContentLocation != null)
	    {
            m_strContentLocation = strContentLocation;
	    }
	}        		
    }

}
