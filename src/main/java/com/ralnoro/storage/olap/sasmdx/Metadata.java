package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.models.CacheException;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.MetadataPerformanceTuning;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;
import com.ralnoro.storage.olap.SchemaInterface;

import java.util.Locale;
import java.util.logging.Logger;

/** 
 * This class provides methods for retrieving metadata information for SAS OLAP Server.
 *
 */
@SASScope("ALL")
public class Metadata implements MetadataInterface {
	
    /**
     * The metadata's connection
     */
	@SASScope
    protected IMDXServer _connection;
    
	/**
     * The metadata's connection flag
     */
	@SASScope
    protected boolean isConnected;
    
	/**
     * The metadata's username property
     */
	@SASScope
    protected String username;
    
	/**
     * The metadata's password property
     */
	@SASScope
    protected String password;
    
	/**
     * The metadata's host property
     */
	@SASScope
    protected String host;
    
	/**
     * The metadata's port property
     */
	@SASScope
    protected int port;
   
	/**
     * The metadata's session object
     */
	@SASScope
    protected ISession _session;

	/**
     * The metadata's locale property
     */
	@SASScope
	protected Locale locale;

	/**
     * Clear cache type for MEMBER Cache
     */
	public static final int MEMBER_CACHE = 0;
	/**
     * Clear cache type for NON_MEMBER Cache
     */
	public static final int NON_MEMBER_CACHE = 1;
	/**
     * Clear cache type for ALL Cache
     */
	public static final int ALL_CACHE = 2;
    
    /**
     * Default constructor
     * @throws OLAPException
     */
    public Metadata() throws OLAPException {
    }
    
    /**
     * A constructor that creates an instance of Metadata based upon the
     * passed-in parameter.
     * @param connection An object containing the connection
     * @throws OLAPException
     */
    public Metadata(IMDXServer connection) throws OLAPException {
    	// Reset before setConnection, which sets it to true only for a non-null argument. A null
    	// connection therefore leaves the object unconnected until establishConnection runs.
    	isConnected = false;
        setConnection(connection);
    }

    /**
     * A constructor that creates an instance of Metadata based upon the 
     * passed-in parameter.
     * @param host The host name.
     * @param port The port number.
     * @param username The username.
     * @param password The password.
     * @throws OLAPException
     */
    public Metadata(String host, int port, String username, String password) throws OLAPException {
       	isConnected = false;
    	// Passing null does nothing; the host, port and credentials below are used later by
    	// establishConnection.
    	setConnection((Object)null);
    	this.host = host;
    	this.port = port;
    	this.username = username;
    	this.password = password;
    }

    /**
     * A constructor that creates an instance of Metadata based upon the
     * passed-in parameter.
     * @param session A connection session
     * @throws OLAPException
     */
    public Metadata(ISession session) throws OLAPException {
        // A null session leaves isConnected false. The first lookup then calls
        // establishConnection, which throws unless a host and port were set.
        if(session != null) 
        	isConnected = true;
        
        this._session = session;
    }
    
    /**
     * A constructor that creates an instance of Metadata based upon the
     * passed-in parameter.
     * @param connection A connection session
     * @param locale The end use locale.
     * @throws OLAPException
     */
    public Metadata(IMDXServer connection, Locale locale) throws OLAPException {
    	isConnected = false;
        setConnection(connection);
        this.locale = locale;
    }
    
    /**
     * A constructor that creates an instance of Metadata based upon the 
     * passed-in parameter.
     * @param host The host name.
     * @param port The port number.
     * @param username The username.
     * @param password The password.
     * @param locale The end use locale.
     * @throws OLAPException
     */
    public Metadata(String host, int port, String username, String password, Locale locale) throws OLAPException {
    	isConnected = false;
    	setConnection((Object)null);
    	this.host = host;
    	this.port = port;
    	this.username = username;
    	this.password = password;
    	this.locale = locale;
    }
    
    /**
     * Gets performance tuning object for the connection.
     * @see MetadataPerformanceTuning
     * @return The performance tuning object for the connection
     * @throws OLAPException
     */
    public MetadataPerformanceTuning getPerformanceTuning() throws OLAPException {
   		return RemoteMetadata.getPerformanceTuning();
    }
    
    /**
     * Sets the performance tuning object for the connection
     * @param performanceTuning The performance tuning object
     * @see MetadataPerformanceTuning
     * @throws OLAPException
     */
    public void setPerformanceTuning(MetadataPerformanceTuning performanceTuning) throws OLAPException {
    	try
    	{
    		RemoteMetadata.setPerformanceTuning(performanceTuning);
    	}
    	catch(CacheException ce) 
        {
            throw new OLAPException(ce);
        }
    }
    
    /**
     * Clears the cache.
     * @param cacheType Specifies the type of cache to clear
     * @throws OLAPException
     */
    public static void clearCache(Object connObject, int cacheType) throws OLAPException {
    	try
    	{
    		// A null filter clears the given cache type without restriction. The cacheType value
    		// is one of MEMBER_CACHE, NON_MEMBER_CACHE or ALL_CACHE.
    		RemoteMetadata.clearCache(null, connObject, cacheType);
    	}
    	catch(CacheException ce) 
        {
            throw new OLAPException(ce);
        }
    }

    /**
     * Clears the cache.
     * @param filter restrict the Cache to be cleared
     * @param cacheType Specifies the type of cache to clear
     * @throws OLAPException
     */
    public static void clearCache(Filter filter, Object connObject, int cacheType) throws OLAPException {
    	try
    	{
    		RemoteMetadata.clearCache(filter, connObject, cacheType);
    	}
    	catch(CacheException ce) 
        {
            throw new OLAPException(ce);
        }
    }
    
    /**
     * Gets the connection for the metadata.
     * @return The connection to the metadata
     * @throws OLAPException
     */
    public Object getConnection() throws OLAPException {
    	// A server connection takes precedence over a session when both are set.
    	if (_connection == null)
    		return _session;
    	else
    		return _connection;
    }
    
    /**
     * Sets the connection for the metadata.
     * @param con New connection for the metadata
     * @throws OLAPException
     */
    public void setConnection(Object con) throws OLAPException {
    	// Anything that is neither null nor an ISession is cast to IMDXServer, so an object of
    	// another type throws ClassCastException. A null argument changes nothing.
    	if (con != null && con instanceof ISession)
    		{
    		_session = (ISession)con;
    		isConnected = true;
    		}
    	else if (con !=null)
    		{
    		_connection = (IMDXServer)con;
    		isConnected = true;
    		}    		  
    }
    
    /**
     * Sets the locale for the metadata.
     * @param locale New locale for the metadata
     * @throws OLAPException
     */
    public void setLocale(Locale locale) throws OLAPException{
    	this.locale = locale;
    }
    
    /**
     * Gets the locale for the metadata.
     * @return The locale to the metadata
     * @throws OLAPException
     */
    public Locale getLocale() throws OLAPException{
    	return this.locale;
    }
 
    /**
     * Provides a collection of schemas installed with the SAS OLAP Server.
     * @see SchemaInterface
     * @return A collection of schema objects installed with the SAS OLAP Server
     * @throws OLAPException
     */
    public SchemaInterface[] getSchemas() throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        Filter filter = new Filter();
        return getSchemas(filter);
    }

    /**
     * Returns an array of objects of class SchemaInterface based on the filter
     * passed in.
     * @param filter Restricts the results of this method.
     * @see SchemaInterface
     * @see Filter
     * @return An array of schema objects
     * @throws OLAPException
     */
    public SchemaInterface[] getSchemas(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
    	StringSeqHolder schemaNames = new StringSeqHolder();
    	// Uses a separate session that is closed once the names are read. If SchemaMetadata
    	// throws, the session is not closed.
    	ISession _nsession = RemoteMetadata.createSession(this);
    	int nSchemas = RemoteMetadata.SchemaMetadata(_nsession, filter.getCatalogName(), filter.getSchemaName(), schemaNames);
    	RemoteMetadata.closeSession(_nsession);
    	SchemaInterface[] schemas = new SchemaInterface[nSchemas];
    	for (int i = 0; i < nSchemas; i++)
    		schemas[i] = new Schema(this, _session, schemaNames.value[i]);
        return schemas;
    }
    
    /**
     * Returns the schema object based on the filter passed in.
     * @param filter used to limit the result.
     * @see SchemaInterface
     * @see Filter
     * @return A schema object based on the filter
     * @throws OLAPException
     */
    public SchemaInterface getSchema(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
    	StringSeqHolder schemaNames = new StringSeqHolder();
    	int nSchemas = RemoteMetadata.SchemaMetadata(_session, filter.getCatalogName(), filter.getSchemaName(), schemaNames);
    	// When several schemas match, the first one returned by the server is used.
    	if (nSchemas >= 1) { 
    		return new Schema(this, _session, schemaNames.value[0]);
    	}
    	else
    	{
    		throw new OLAPException("Schema cannot be found for the specified restriction");
    	}
    }
    
    /**
     * Gets an array of cubes given the specified restrictions in the filter.
     * @param filter Filter object used to limit the results returned by this method
     * @see Filter
     * @return An array of cube objects
     * @throws OLAPException
     */
    public CubeInterface[] getCubes(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.CubeMetadata(this, _session, filter);

    }
    
    /**
     * Gets the cube object given the specified restrictions in the filter.
     * @param filter Filter object used to limit the results returned by this method
     * @see Filter
     * @return A cube object
     * @throws OLAPException
     */
    public CubeInterface getCube(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getCube(this, _session, filter);
    }

    /**
     * Gets an array of dimension objects given the specified restrictions in the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see DimensionInterface
     * @see Filter
     * @return An array of dimension objects
     * @throws OLAPException
     */
    public DimensionInterface[] getDimensions(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.DimMetadata(this, _session, filter);
    }
    
    /**
     * Gets the metadata for a dimension and returns the dimension object.
     * @param filter object representing a dimension
     * @see DimensionInterface
     * @see Filter
     * @return A dimension object
     * @throws OLAPException
     */
    public DimensionInterface getDimension(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getDimension(this, _session, filter);
    }

    /**
     * Gets an array of hierarchy objects given the specified restrictions to the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see HierarchyInterface 
     * @see Filter
     * @return An array of hierarchy objects
     * @throws OLAPException
     */
    public HierarchyInterface[] getHierarchies(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.HierMetadata(this, _session, filter);
    }
    
    /**
     * Gets the metadata for a hierarchy and returns the hierarchy object. 
     * @param filter Filter object used to limit the result returned by this method
     * @see HierarchyInterface 
     * @see Filter
     * @return A hierarchy object
     * @throws OLAPException
     */
    public HierarchyInterface getHierarchy(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getHierarchy(this, _session, filter);
    }

    /**
     * Gets an array of level objects given the specified restrictions in the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see LevelInterface 
     * @see Filter
     * @return An array of level objects 
     * @throws OLAPException
     */
    public LevelInterface[] getLevels(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.LvlMetadata(this, _session, filter);
    }
    
    /**
     * Gets the metadata for a level and returns the level object.
     * @param filter Filter object used to limit the result returned by this method.
     * @see LevelInterface 
     * @see Filter
     * @return A level object
     * @throws OLAPException
     */
    public LevelInterface getLevel(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getLevel(this, _session, filter);
    }

    /**
     * Gets an array of measure objects given the specified restrictions in the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see MeasureInterface 
     * @see Filter
     * @return An array of measure objects
     * @throws OLAPException
     */
    public MeasureInterface[] getMeasures(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.MeasureMetadata(this, _session, filter);
    }
    
    /**
     * Gets the metadata for a measure and returns the measure object.
     * @param filter Filter object used to limit the result returned by this method
     * @see MeasureInterface 
     * @see Filter
     * @return A measure object
     * @throws OLAPException
     */
    public MeasureInterface getMeasure(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getMeasure(this, _session, filter);
    }

    /**
     * Gets an array of property objects given the specified restrictions in the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see PropertyInterface 
     * @see Filter
     * @return An array of property objects
     * @throws OLAPException
     */
    public PropertyInterface[] getProperties(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.PropMetadata(this, _session, filter);
    }

    /**
     * Gets the metadata for a property and returns  the property object. 
     * @param filter Filter object used to limit the result returned by this method
     * @see PropertyInterface 
     * @see Filter
     * @return A property object
     * @throws OLAPException
     */
    public PropertyInterface getProperty(Filter filter) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.getProperty(this, _session, filter);
    }

    /**
     * Gets an array of member objects given the specified restrictions in the filter.
     * @param filter Filter object used to limit the result returned by this method
     * @see MemberInterface 
     * @see Filter 
     * @param start the first result to include in the returned array.
     * @param count maximum number of results to return in array.
     * @return An array of member objects 
     * @throws OLAPException
     */
    public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException {
    	if(!isConnected) {
    		establishConnection();
    	}
        return RemoteMetadata.MemMetadata(this, _session, filter, start, count);
    }

    /**
     * Establish a connection
     * @throws OLAPException
     */
    @SASScope
    protected void establishConnection()  throws OLAPException {
    	// Returns early for any object that already has a session or connection, so the host and
    	// port fields are then never used.
    	if(isConnected) {
    		return;
    	}
    	try
    	{
    		if(_connection == null) {
    			// A port of 0 counts as unset.
    			if ((host == null) || (port == 0))
    				throw new IllegalStateException( "Host and Port are required to create connection" );
    			// This fixed class ID identifies the server type to the bridge connection.
    			String classID  = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
    			BridgeServer server = new BridgeServer(classID, host, port);
    			ConnectionFactoryConfiguration cxfConfig = new ManualConnectionFactoryConfiguration(server);
    			String loggerName = ConnectionFactoryManager.getConnectionFactoryLoggerName(cxfConfig);
    			Logger logger = Logger.getLogger(loggerName);
    			// Turns off the connection factory's logging for this configuration.
    			logger.setLevel(java.util.logging.Level.OFF);
    		    ConnectionFactoryInterface cxf= ConnectionFactoryManager.getConnectionFactory( cxfConfig );
    		    ConnectionInterface cx = cxf.getConnection(username, password);
  		         org.omg.CORBA.Object obj = cx.getObject(); 
    		    _connection= IMDXServerHelper.narrow( obj );
    		}
    	}
    	catch(Exception ex) {
    		// Only the message is kept; the cause and its stack trace are dropped.
    		throw new OLAPException(ex.getMessage());
    	}
    	// Set only after the connection succeeds, so a failed attempt is retried on the next call.
    	isConnected = true;
    }
}
