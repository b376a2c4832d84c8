package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.SASMDX.IMDDataSet;
import com.ralnoro.iom.SASMDX.IMDDataSet_1_2;
import com.ralnoro.iom.SASMDX.IMDDataSet_1_2Helper;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.iom.SASMDX.ISession_1_1;
import com.ralnoro.iom.SASMDX.ResultSetTypeSeqHolder;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.util.Strings;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.omg.CORBA.IntHolder;

/**
 * This class implements the <i>OLAPDataSetInterface</i> interface,
 * representing a multidimensional data set. The query results are stored
 * in a table inside a <i>ResultSet</i> object.
 */
@SASScope("ALL")
public class OLAPDataSet implements OLAPDataSetInterface {

    /**
     * Resource bundle name for this class
     */
    @SASScope
        public static final String RB_KEY = "OLAPDataSet.";

    @SASScope
        protected IMDXServer _connection;

    @SASScope 
        protected ISession _session;

    @SASScope
        protected Locale locale;

    @SASScope
        protected IMDDataSet _mdDataSet;

    @SASScope
        protected String queryStatement;

    @SASScope
        protected String host;

    @SASScope
        protected int port;

    @SASScope
        protected String username;

    @SASScope
        protected String password;

    @SASScope
        protected boolean isConnected;

    @SASScope
        protected boolean initialized;

    @SASScope
        protected int contextType;

    @SASScope
        protected DataCache cache;

    @SASScope
        protected boolean close;

    private String cubeName;

    private ResultSetInterface resultSet;

    private PerformanceTuning performanceTuning;

    private MetadataInterface metadata;
    
    private String _queryId;

    private String _normalizedQueryId; // reserve this so toUpperCase is done only once

    private ConnectionInterface _cx; // the server connection opened here from host and port

    /**
     * Each character here is replaced by the entry at the same index in replaceChars; both arrays
     * hold eight entries.
     */
    private final static char[] cubeChars = {'{','}','[',']','(',')','\r','\n'};
    private final static String[] replaceChars = {"","","","","","","","",};
    /*
     * Label to identify total (or sub total) cells
     */
    private String totalLabel = null;

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet() throws OLAPException {
        this(null, null);
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an <code>IMDXServer</code> or
     *     <code>ISession</code> object.
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection) throws OLAPException {
        this(connection, null);
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an object representing a connection.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query
     * 
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection, String queryStatement) throws
            OLAPException {
        // initialize flags
        isConnected = false;
        close = false;

        // get connection
        setConnection(connection);

        // set query
        contextType = 0;
        // A null statement is only stored; the connection is opened lazily when a query first
        // runs.
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an object representing a connection.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query
     * 
     * @param queryId
     *     Id used to uniquely identify the query
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection, String queryStatement,
                       String queryId) throws
            OLAPException {
        // initialize flags
        isConnected = false;
        close = false;

        // get connection
        setConnection(connection);

        // set query
        contextType = 0;
        if (queryStatement == null) {
            setQueryStatement(queryStatement, queryId );
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement, queryId);
        }
    }


    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param host
     *     <code>host</code> is the name of the remote machine hosting the 
     *     connection.
     *
     * @param port
     *     <code>port</code> is the port number where the connection is 
     *     established.
     *
     * @param username
     *     <code>username</code> is the name of the user logon to the server
     *     running SAS.
     *
     * @param password
     *     <code>password</code> is the password of the user logon to the
     *     server running SAS.
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(String host, int port, String username, 
                       String password) throws OLAPException {
        this(host, port, username, password, null);
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param host
     *     <code>host</code> is the name of the remote machine hosting the 
     *     connection.
     *
     * @param port
     *     <code>port</code> is the port number where the connection is 
     *     established.
     *
     * @param username
     *     <code>username</code> is the name of the user logon to the server
     *     running SAS.
     *
     * @param password
     *     <code>password</code> is the password of the user logon to the
     *     server running SAS.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query, i.e. some MDX string.
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(String host, int port, String username, 
                       String password, String queryStatement) throws
            OLAPException {
        // initialize flags
        isConnected = false;
        close = false;
        contextType = 0;

        // get connection
        setConnection(null);

        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;

        // set query
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an object representing a connection.
     *
     * @param locale
     *     <code>locale</code> is the language used to localize error messages.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query, i.e. some MDX string.
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection, Locale locale, 
                       String queryStatement) throws OLAPException {
        //initialize flags
        isConnected = false;
        close = false;

        // get connection and set locale
        setConnection(connection);
        this.locale = locale;
        contextType = 0;

        // set query
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param host
     *     <code>host</code> is the name of the remote machine hosting the 
     *     connection.
     *
     * @param port
     *     <code>port</code> is the port number where the connection is 
     *     established.
     *
     * @param username
     *     <code>username</code> is the name of the user logon to the server
     *     running SAS.
     *
     * @param password
     *     <code>password</code> is the password of the user logon to the
     *     server running SAS.
     *
     * @param locale
     *     <code>locale</code> is the language used to localize error messages.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query, i.e. some MDX string.
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(String host, int port, String username, 
                       String password, Locale locale, String queryStatement) 
        throws OLAPException {
        // initialize flags
        isConnected = false;
        close = false;
        contextType = 0;

        // get connection
        setConnection(null);

        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;

        this.locale = locale;

        // set query
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an object representing a connection.
     *
     * @param locale
     *     <code>locale</code> is the language used to localize error messages.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query, i.e. some MDX string.
     * 
     * @param contextType
     *     <CODE>contextType</CODE> is the type of error reported (SYNTAX,
     *     RUNTIME).
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection, Locale locale, String queryStatement,
                       int contextType) throws OLAPException {
        // initialize flags
        isConnected = false;
        close = false;

        // get connection
        setConnection(connection);

        // set locale
        this.locale = locale;
        this.contextType = contextType;

        // set query
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Creates a new <CODE>OLAPDataSet</CODE> object.
     *
     * @param connection
     *     <code>connection</code> is an object representing a connection.
     *
     * @param queryStatement
     *     <code>queryStatement</code> is a query, i.e. some MDX string.
     * 
     * @param contextType
     *     <CODE>contextType</CODE> is the type of error reported (SYNTAX,
     *     RUNTIME).
     *
     * @exception OLAPException
     *                If an error occurs while creating the
     *                <CODE>OLAPDataSet</CODE> instance.
     */
    public OLAPDataSet(Object connection, String queryStatement, 
                       int contextType) throws OLAPException {
        // initialize flags
        isConnected = false;
        close = false;

        // get connection
        setConnection(connection);
        this.contextType = contextType;

        // set query
        if (queryStatement == null) {
            setQueryStatement(queryStatement);
        }
        // execute query and set data set
        else {
            executeQuery(queryStatement);
        }
    }

    /**
     * Sets the value of the context type used in exceptions:
     * <BR>OLAPException.SYNTAX for query syntax errors
     * <BR>OLAPException.RUNTIME for query evaluation errors
     * and executes the query again.
     *
     * @param contextType
     *      <CODE>contextType</CODE> The type of error reported.
     *
     * @exception OLAPException
     *          If an error occurs while executing the query.
     */
    public void setContextType(int contextType) throws OLAPException {
        this.contextType = contextType;
        executeQuery();
    }

    /**
     * Returns the value of the context type used in exceptions:
     * OLAPException.SYNTAX for query syntax errors.
     * OLAPException.RUNTIME for query evaluation errors.
     *
     * @return The type of error reported.
     *
     * @exception OLAPException
     *          If a query error occurs.
     */
    public int getContextType() throws OLAPException {
        return this.contextType;
    }

    /* (non-Javadoc)
     *
     * Sets the <code>Locale</code> object to be used to localize
     * error messages.
     *
     * @param locale
     *     The <code>java.util.Locale</code> instance representing the
     *     language used to localize error messages; if <code>null</code>
     *     the default value is used.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setLocale(Locale locale) throws OLAPException {
        this.locale = locale;
    }

    /* (non-Javadoc)
     *
     *
     * Returns the <CODE>Locale</CODE> object representing the language
     * used to localize error messages.
     *
     * @return
     *      Returns the Locale object representing the language used
     *      to localize error messages.
     *
     * @exception OLAPException  If an error occurs.
     */
    public Locale getLocale() throws OLAPException {
        return this.locale;
    }

    /* (non-Javadoc)
     *
     * Gets the server's IMDXServer instance, or the ISession instance
     * if no server is set.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public Object getConnection() throws OLAPException {
        if (_connection == null ){
            return _session;
        } else {
            return _connection;
        }
    }

    /* (non-Javadoc)
     *
     * Sets the server's IMDXServer instance or an ISession instance
     *
     * @param connection
     *      server's IMDXServer instance or an ISession instance
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setConnection(Object connection) throws OLAPException {
        // Anything that is not an ISession is cast to IMDXServer, so an object of another type
        // fails here with ClassCastException; null clears both fields.
        if(connection != null && connection instanceof ISession) {
            _session = (ISession)connection;
            _connection = null;
        } else {
            _connection = (IMDXServer)connection;
            _session = null;
        }
        // A new connection invalidates the current results, so the next data access runs the query
        // again.
        this.initialized = false;
        this.isConnected = false;
    }

    /**
     * Returns a string that identifies a particular query being
     * executed.
     * The queryId is used to uniquely identify the query for purposes of
     * cancelling the query.
     *
     */
    public String getQueryId() {
        return this._queryId;
    }

    // Instance variable that maps from (unique) measure name to label to use
    // as the measure name.
    private Map<String, String> measureLabelMap;

    /**
     * Keys are upper-cased with the current locale so lookups by measure name are not sensitive to
     * case. A null or empty map clears the labels rather than keeping the previous ones.
     */
    private void setMeasureLabelMap(Map<String, String> measureMap) throws OLAPException {
        if ( measureMap != null && measureMap.size() > 0) {
            // The source map is locked while it is copied so that its entries can be read as one
            // consistent set; the copy is a new concurrent map, so later changes to the argument
            // are not seen.
            synchronized(measureMap ) {
                if ( locale==null ) {
                    locale = Locale.getDefault();
                }
                measureLabelMap = new ConcurrentHashMap<String, String>();
                Set<Map.Entry<String, String>> set = measureMap.entrySet();
                Iterator<Map.Entry<String, String>> iter = set.iterator();
                while ( iter.hasNext() ) {
                    Map.Entry<String, String> e = iter.next();
                    // Any null key or label rejects the whole map, but entries copied before the
                    // bad one remain in the new map.
                    if (e.getKey() == null || e.getValue() == null) {
                        throw new OLAPException(RB.getStringResource(RB_KEY, "invalidLabel.txt"));
                    }
                    measureLabelMap.put(e.getKey().toUpperCase( this.locale), e.getValue());               
                }
            }
            
        } else {
            measureLabelMap = null;
        }
    }

    Map<String, String> getMeasureLabelMap() {
        return ( measureLabelMap);
    }



    /**
     * Sets the queryId to uniquely identify the query.
     * Its existence is checked when the MDX query is executed.
     * If it does not exist, a message is printed.
     *
     * @param queryId string used to identify the query.
     */
   private void setQueryId(String queryId) {
        // A null or empty id clears both the id and the normalized id.
        if (queryId != null && queryId.length() > 0) {
            if ( locale==null ) {
                locale = Locale.getDefault();
            }
            this._queryId = queryId;
            this._normalizedQueryId = queryId.toUpperCase(locale);
        } else {
            this._queryId = null;
            this._normalizedQueryId=null;
        }
    }

    /* (non-Javadoc)
     *
     *  Executes the MDX query.
     *
     * @exception OLAPException
     *          If the query  is bad
     */
    public void executeQuery(String queryStatement, String queryId) throws OLAPException{
            setQueryId(queryId);
            //check to see if the query contains the queryId
            if ( locale==null ) {
                locale = Locale.getDefault();
            }
            // The upper-cased statement is compared with the upper-cased id; with no id the check
            // is skipped.
            if (this._normalizedQueryId != null && !queryStatement.toUpperCase(locale).contains(this._normalizedQueryId)) {
                System.out.println(RB.getStringResource(RB_KEY,"missingQueryId.txt"));
            }
            // Running through this overload drops any measure labels set earlier with
            // setQueryStatement.
            setMeasureLabelMap( null );
            executeQuery( queryStatement );
    }


    /**
     * Executes the MDX query.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void executeQuery(String queryStatement) throws 
            OLAPException {
        this.establishConnection();

        this.queryStatement = queryStatement;
        if (this.queryStatement == null) {
            this.resultSet = null;
            this.initialized = false;
            this.measureLabelMap = null;
            throw new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                 "resultSetCleared.ex.txt"));
        }
        int nAxes = 0;

        // A failure here closes the whole object, so the result set and session of a previous
        // successful query are released too and later calls see close already set.
        try {
            // execute MDX query
            IntHolder numAxesHolder = new IntHolder();
            // The previous server data set is closed only after the new query succeeds; if
            // MDXQuery throws, the old one is left open and is not closed at this point.
            IMDDataSet oldDataSet = _mdDataSet;
            _mdDataSet = _session.MDXQuery(this.queryStatement,
                                           numAxesHolder);
            if (oldDataSet != null) {
                oldDataSet.Close();
            }
            nAxes = numAxesHolder.value;

            // first create cache
            if (this.cache == null) {
                this.cache = new DataCache(this, _mdDataSet, performanceTuning);
            } else {
                this.cache.flush(this, _mdDataSet);
           }

        } catch (Exception ex) {
            close();
            throw new OLAPException(ex, OLAPUtil.getExceptionMessage(ex));
        }

        // uncache the cube name, delay reparsing
        this.cubeName = null;
        this.totalLabel = null;
        // create resultset
        this.resultSet = new ResultSet(this.cache, this.queryStatement,
                                       _mdDataSet);
        // Only a successful execution sets this flag, so init re-executes the query on every
        // access until one succeeds.
        this.initialized = true;
    }
    
    
    /*
     * This sets a label to identify total (or sub total) cells.
     *
     * @param the label to be used to identify total (or sub total) cells.
     */
    public void setTotalLabel (String label) {
        this.totalLabel = label;
    }


    /*
     * Returns label used to identify totals (or sub totals) cells, for instance, "Grand Total".
     *
     * @returns the label for totals.
     */
    public String getTotalLabel () {
        return ( this.totalLabel);
    }

    /**
     * Returns the name of the cube being queried.
     * The value is resolved from the server.
     * If the server doesn't have the capability to resolve the cube name,
     * the client tries to parse it from the query statement.
     *
     * @return The cube name, as a string.
     * @exception OLAPException
     *     If an error occurs while finding information from the server or if the
     *     cube name is not specified and it cannot be parsed from the query statement.
     *
     */
    public String getCubeName() throws OLAPException {
        // The server is asked only while no cube name is cached; a name set through
        // setCubeNameHint is never replaced by a server lookup.
        if(_mdDataSet != null && cubeName == null) {
            try {
                // The narrow to the 1.2 data set interface can fail on servers without CubeName,
                // which falls through to parsing the query text.
                IMDDataSet_1_2 dataSet12 = IMDDataSet_1_2Helper.narrow(_mdDataSet);
                cubeName = dataSet12.CubeName();
            }
            catch(Exception e) {
                // do nothing try to parse
                System.out.println("Unable to resolve cube name from server, using client parsing");
                cubeName = null; // just in case;
            }
        } 

        return getCubeNameHint();
    }

    /**
     * Returns the name of the cube to query as provided by the user or field in the
     * query.
     * The cube name is identified in one of the following ways:
     * <ul>
     * <li>1. The cube name is explicitly specified by a prior call to {@link #setCubeNameHint}.</li>
     * <li>2. The cube name may be explicitly specified in the form:<br><br>
     *     <code>SELECT...FROM cubeName...</code>
     * </li>
     * <li>3.  The cube name may be specified in the form:<br><br>
     *     <code>SELECT...FROM [cubeName]...</code>
     * </li>
     * </ul>
     *
     * @return The name of the cube name as specified by the user.
     */
    @SASScope
    public String getCubeNameHint() {
           if (cubeName == null) {
               parseQuery();
           }
           
           return cubeName;
    }

    /**
     * Sets the name of the cube to query.
     * The cube must be specified before any other operations are performed on it.
     *
     * @param cubeNameHint
     *     The name of the cube to be set.
     *
     */
    @SASScope
    public void setCubeNameHint(String cubeNameHint) {
        cubeName = cubeNameHint;
    }

    /**
     * Parses the MDX query and stores the cube name found in its FROM clause.
     *
     */
    private void parseQuery() {
        // Parsing assumes a non-null query; calling getCubeNameHint before any statement is set
        // throws a NullPointerException here.
        StringBuffer query = new StringBuffer(queryStatement.toUpperCase());
        int i;

        // Remove comments, if any
        if ((i=query.indexOf("/*")) >= 0) {
            query = query.delete(i,query.toString().indexOf("*/")+2);
        }

        // find FROM clause that follows a SELECT followed by a ]
        // To handle MDX like 'select {a} on 0,{[date].[fy]} on 1 from cube'
        int index = query.indexOf("FROM ");
        int pindex;
        int nindex=-1;
        // The loop skips a FROM that appears inside a bracketed name, for example 'from' within
        // [date].[from x]. It stops at the first FROM whose next ']' is preceded by a '[' after
        // that FROM.
        while (index > 0 && (nindex = query.indexOf("]",index+1)) > 0) {
            pindex = query.indexOf("[",index+1);
            if(pindex > 0 && pindex < nindex) {
                break;
            }
            index = query.indexOf("FROM ",nindex+1);
        }
        // When no FROM is found, index is -1 and the substring starts at 4, so the result is text
        // taken from the query itself rather than a cube name.
        String s = query.substring(index+5);
        index = s.indexOf(" ");
        if (index < 0) {
            index = s.length();
        }
        // The cube name ends at the first space, or at the end of the query when no space follows.
        cubeName = s.substring(0,index);
        // A bracketed name can contain spaces, so it is cut at the first ']' instead; for "[SALES
        // CUBE] WHERE" this gives "[SALES CUBE".
        if (cubeName.indexOf('[') >= 0) {
            cubeName = s.substring(0,s.indexOf(']'));
        }
        // Braces, brackets, parentheses and line breaks are each replaced by the matching empty
        // string, so "[SALES CUBE" becomes "SALES CUBE". The two arrays must keep the same length.
        cubeName = Strings.replace(cubeName,cubeChars, replaceChars );
	    
    }

    /* (non-Javadoc)
     *
     * Executes the last MDX query, if exists, a second time.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void executeQuery() throws OLAPException {
        executeQuery(this.queryStatement);
    }

    /* (non-Javadoc)
     *
     * Sets the MDX query.
     *
     * @param queryStatement
     *     The MDX string representing a query.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setQueryStatement(String queryStatement) throws OLAPException {
        setQueryStatement(queryStatement, null, null);
    }

    public void setQueryStatement(String queryStatement, String queryID) throws OLAPException {
        setQueryStatement(queryStatement, queryID, null);
    }

    public void setQueryStatement(String queryStatement, String queryID, Map<String,String>measureLabelMap)
            throws OLAPException {
        this.queryStatement = queryStatement;
        setQueryId(queryID);
        setMeasureLabelMap(measureLabelMap);
    }

    /**
     * Sets the read only status of the MDX query.
     *
     * @param readOnly
     *      The read only option for the MDX query.
     *
     * @exception IllegalArgumentException
     *     If <CODE>readOnly</CODE> is set to false but the class currently
     *     manages a read-only data set.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setReadOnly(boolean readOnly) throws OLAPException {
        if (!readOnly) {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                                                                    "readOnly.ex.txt"));
        }
    }

    /**
     * Retrieves the properties of the executed MDX Query stored in a 
     * <CODE>ResultSetMetadataInterface</CODE> object.
     * The query is executed first if it has not been executed yet.
     *
     * @return The instance of the <code>ResultSetMetadataInterface</code> class
     *     representing the metadata of the result in tables.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public ResultSetMetadataInterface getResultSetMetadata() throws 
            OLAPException {
        // execute the query if not done yet
        init();

        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        return this.resultSet.getResultSetMetadata();
    }

    /**
     * Retrieves the MDX query.
     *
     * @return The MDX string.
     *
     * @exception OLAPException If an error occurs.
     */
    public String getQueryStatement() throws OLAPException {
        return this.queryStatement;
    }

    /**
     * Returns read only status of the MDX query.
     *
     * @return
     *   The read only option for the MDX query.
     *
     * @exception OLAPException If an error occurs.
     */
    public boolean isReadOnly() throws OLAPException {
        return true;
    }

    /**
     * Returns cell values of the result in an <code>Object</code> array format.
     * Cell values in the returned array start with the top-left corner of the
     * lowest dimensional (first dimension) table and end with the bottom-right
     * corner of the highest dimensional table.
     *
     * @param startCell
     *     The integer that gives the beginning of the range of cells
     *     to be retrieved.
     *
     * @param endCell
     *     The integer that gives the end of the range of cells
     *     to be retrieved.
     *
     * @return
     *     The cell values of the result in an <code>Object</code> array. 
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public Object[] getCells(long startCell, long endCell) throws 
            OLAPException {
        this.init();
        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        return this.resultSet.getCells(startCell, endCell);
    }

    /**
     * Returns formatted (i.e. using the default or explicit format information)
     * cell values of the result in a <code>String</code> array format.
     * Cell values in the returned array start with the top-left corner of the
     * lowest dimensional (first dimension) table and end with the bottom-right
     * corner of the highest dimensional table.
     *
     * @param startCell
     *     The integer that gives the beginning of the range of cells
     *     to be retrieved.
     *
     * @param endCell
     *     The integer that gives the end of the range of cells
     *     to be retrieved.
     *
     *
     * @return
     *     The formatted cell values of the result in a
     *     <code>String</code> array.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public String[] getFormattedCells(long startCell, long endCell) throws 
            OLAPException {
        this.init();
        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        return this.resultSet.getFormattedCells(startCell, endCell);
    }

    /**
     * Returns number of cells in the result set (table).
     *
     * @return
     *     The number of cells in the result set (table).
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public long getCellCount() throws OLAPException {
        this.init();
        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        return this.resultSet.getCellCount();
    }

    /**
     * Sets the cell values in the cube.
     * Cell values are set starting with the top-left corner of the
     * lowest dimensional (first dimension) table and ending with the 
     * bottom-right corner of the highest dimensional table.
     *
     * @param startCell
     *     The integer that gives the beginning of the range of cells
     *     to be set.
     *
     * @param endCell
     *     The integer that gives the end of the range of cells
     *     to be set.
     *
     * @param cellValues
     *     The new cell values.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setCells(long startCell, long endCell, Object[] cellValues) throws 
            OLAPException {
        this.init();
        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        this.resultSet.setCells(startCell,endCell, cellValues);
    }

    /**
     * Sets the formatted cell values in the cube.
     * Cell values are set starting with the top-left corner of the
     * lowest dimensional (first dimension) table and ending with the 
     * bottom-right corner of the highest dimensional table.
     *
     * @param startCell
     *     The integer that gives the beginning of the range of cells
     *     to be set.
     *
     * @param endCell
     *     The integer that gives the end of the range of cells
     *     to be set.
     *
     * @param cellValues
     *     The new formatted cell values.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setFormattedCells(long startCell, long endCell, String[] cellValues) throws 
            OLAPException {
        this.init();
        if (this.resultSet == null) {
            throwIllegalStateException();
        }
        this.resultSet.setFormattedCells(startCell,endCell, cellValues);
    }

    /**
     * Closes this object and all underlying server resources;
     * this object is unusable after this call is done.
     * This method is also called on finalization.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void close() throws OLAPException {
        // The close flag makes repeated calls, including the one from finalize, do nothing after
        // the first.
        if (this.close == false) {
            try {
                if (this.resultSet != null) {
                    this.resultSet.close();
                }
                // The session is closed only when it was created from a server connection held
                // here; a session passed in by the caller is left open for its owner. The server
                // connection is closed too when it was opened here from host and port.
                if (_connection!=null) {
                     Metadata.clearCache( null, _session, 2);
                    _session.Close();
                    _session = null;
                }
                if (_cx != null) {
                    _cx.close();
                    _cx = null;
                }
            } catch (Exception ex) {}
            this.initialized = false;
            this.close = true;
        }
    }

    /**
     * Gets the parameters that controls performance when fetching data from the 
     * data provider.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public PerformanceTuning getPerformanceTuning() throws 
            OLAPException {
        return this.performanceTuning;
    }

    /**
     * Sets the parameters that controls performance when fetching data from the 
     * data provider.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    public void setPerformanceTuning(PerformanceTuning performanceTuning) throws 
            OLAPException {
        try {
            if (performanceTuning != null) {
                OLAPDataSetInterface model = performanceTuning.getModel();
                // A performance tuning object already bound to another
                // model is duplicated before it is used with this one.
                if (model != null && model != this) {
                    this.performanceTuning = (PerformanceTuning)performanceTuning.
                            clone();
                } else {
                    this.performanceTuning = performanceTuning;
                }
                if (this.cache != null) {
                    this.cache.setPerformanceTuning(this.performanceTuning);
                }
                this.performanceTuning.setModel(this);
            }
        } catch (CloneNotSupportedException ce) {
            throw new OLAPException(ce);
        }
    }

    /**
     * Retrieves the certain OLAP Database information.
     *
     * @return
     *      Metadata object
     *
     * @exception OLAPException
     *          If an error occurs.
     */
    public MetadataInterface getDatabaseMetadata() throws OLAPException{
            this.init();
            return this.metadata;
    }

    /**
     * Executes the query if it has not been executed yet.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    @SASScope
    protected void init() throws OLAPException {
        // Once initialized, data calls reuse the current results; setConnection and a new
        // connection clear the flag so the query runs again.
        if (this.initialized) {
            return ;
        }
        this.executeQuery(queryStatement);
    }

    /**
     * Establishes connection.
     *
     * @exception OLAPException
     *     If an error occurs during the execution of the method.
     */
    @SASScope
    protected void establishConnection() throws OLAPException {
        if (this.isConnected) {
            return;
        }

        try {
            if (locale == null) {
                locale = Locale.getDefault();
            }

            // With neither server nor session supplied, a connection is built from host and port;
            // a port of 0 counts as missing.
            if (_connection == null && _session == null) {
                if (this.host == null || this.port == 0) {
                    throw new IllegalStateException(RB.getStringResource(RB_KEY, "invalidConnection.ex.txt"));
                }
                String classID = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
                BridgeServer server = new BridgeServer(classID, host, port);
                ConnectionFactoryConfiguration cxfConfig = new ManualConnectionFactoryConfiguration(server);
                String loggerName = ConnectionFactoryManager.getConnectionFactoryLoggerName(cxfConfig);
                Logger logger = Logger.getLogger(loggerName);
                // Logging for this connection factory is turned off before the factory is
                // obtained.
                logger.setLevel(java.util.logging.Level.OFF);
                ConnectionFactoryInterface cxf = ConnectionFactoryManager.getConnectionFactory(cxfConfig);
                _cx = cxf.getConnection(this.username,  this.password);
                org.omg.CORBA.Object obj = _cx.getObject();
                _connection= IMDXServerHelper.narrow(obj);
            }

            // A session is created only when one was not supplied, using the locale string such as
            // "en_US" for localized server messages.
            if (_session == null ) {
                if (locale == null) {
                    locale = Locale.getDefault();
                }
                _session = _connection.CreateSession(locale.toString());
            }
            this.metadata = new Metadata(_session);

        } catch (Exception ex) {
            throw new OLAPException(ex, OLAPUtil.getExceptionMessage(ex));
        }

        // The flag is set only after both connection and metadata exist; a failure leaves it false
        // so the next call tries again.
        this.isConnected = true;
        // A new connection means existing results are stale, so init will run the query again.
        this.initialized = false;
    }


    /**
     * Gets the data cache instance associated with the query processor.
     */
    @SASScope
    public DataCache getDataCache() {
        return this.cache;
    }

    /**
     * Finalization closes server resources that were not closed explicitly; errors are ignored so
     * super.finalize still runs.
     */
    @SASScope
    protected void finalize() {
        try {
            this.close();
        } catch (OLAPException ex) {
        } finally {
            try {
                super.finalize();
            } catch (Throwable t) {}
        }
    }

    /**
     * Throws the exception for a data set that holds no result set.
     */
    private static IllegalStateException throwIllegalStateException() {
        throw new IllegalStateException(RB.getStringResource(RB_KEY,
                                                              "invalidResultSet.ex.txt"));
    }

    /**
     * The cast requires the result set to be a ResultSet created by executeQuery; before any query
     * it is null.
     */
    void setCellCount(int cellCount){
        ((ResultSet)resultSet).setCellCount(cellCount);
    }

    public void cancelQuery()
        throws OLAPException {
        // Cancelling needs a query id, since running queries are matched by id text.
        if (this._queryId == null) {
            throw new OLAPException (RB.getStringResource(RB_KEY, "cancelquery.ex.txt"));
        }

        this.establishConnection();
        try {
            // Only 1.1 sessions can list and close running queries; on other sessions the only
            // effect is the close below.
            if (_session instanceof ISession_1_1) {

                    UUIDSeqHolder queryIDHolder = new UUIDSeqHolder();
                    StringSeqHolder queryHolder = new StringSeqHolder();
                    ResultSetTypeSeqHolder typeHolder = new ResultSetTypeSeqHolder();
                    StringSeqHolder lastUpdateTimeHolder = new StringSeqHolder();
                    LongSeqHolder sizeHolder = new LongSeqHolder();
                    LongSeqHolder totalCellsHolder = new LongSeqHolder();
                    LongSeqHolder readCellsHolder = new LongSeqHolder();
                    ((ISession_1_1)_session).ListQueries_2(queryIDHolder, queryHolder, typeHolder,
                                                           lastUpdateTimeHolder, sizeHolder,
                                                           totalCellsHolder, readCellsHolder);
                    String[] queries = queryHolder.value;
                    UUID[] queryIds = queryIDHolder.value;
                    if ( locale==null ) {
                        locale = Locale.getDefault();
                    }
                    // Every listed query whose text contains the id, compared in upper case, is
                    // closed, so several queries sharing one id are all cancelled.
                    for (int i =0; i < queries.length; i++) {
                        if (queries[i].toUpperCase ( locale ).contains(_normalizedQueryId)) {
                            ((ISession_1_1)_session).CloseResultSet( queryIds[i]);
                        }
                    }
            }
        } catch (GenericError ex) {
            throw new OLAPException(ex, OLAPUtil.getExceptionMessage(ex));
        } finally {
            this.close();
            System.out.println("query closed=" +_queryId);
        }
    }
  
}
