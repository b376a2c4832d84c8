package com.ralnoro.storage.jdbc;

import com.ralnoro.ComponentException;
import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.beans.Util;
import com.ralnoro.util.Command;

import java.beans.PropertyChangeListener;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Manages a connection to a JDBC driver.  This class is used as a lightweight template for making
 * JDBC connections.  It allows connections using either of the following sets of information:
 * <ul>
 * <li><code>databaseURL, username, password, driverName</code></li>
 * <li><code>databaseURL, connectionInfo</code></li>
 * </ul>
 */
public class JDBCConnection implements java.sql.Connection {

	/**
	 * The resource bundle key for JDBC connection keys.  This key allows references to other resources,
	 * such as error messages.
	 */
    public final static String RB_KEY = "JDBCConnection.";

	/**
    * Returns the <code>ExtendedBeanInfo</code> for this bean.
    *
    * @return The extended bean info.
    */
    public static ExtendedBeanInfo getExtendedBeanInfo() {
        // Bean-editor metadata. The JDBC runtime-state properties are hidden, password input is
        // masked, and connectionInfo is edited with the instance editor.
        String[][][] propertyMetadata = {{{"Name", "connectionInfo"}, {"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}}, 
                                    {{"Name", "autoCommit"}, {"Hidden", "true"}}, {{"Name", "closed"}, {"Hidden", "true"}}, 
                                    {{"Name", "readOnly"}, {"Hidden", "true"}}, {{"Name", "metaData"}, {"Hidden", "true"}}, 
                                    {{"Name", "catalog"}, {"Hidden", "true"}}, {{"Name", "typeMap"}, {"Hidden", "true"}}, 
                                    {{"Name", "transactionIsolation"}, {"Hidden", "true"}}, 
                                    {{"Name", "warnings"}, {"Hidden", "true"}}, 
                                    {{"Name", "password"}, {"Masked", "true"}}};           
        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        ebi.defaultInputPropertyName = "databaseURL";
        ebi.defaultOutputPropertyName = "databaseURL";
        // The description text is looked up with this class's RB_KEY through the resource class in
        // the sasmdx package.
        ebi.shortDescription = com.ralnoro.storage.flattened.sasmdx.RB.getStringResource(RB_KEY, "shortDescription.txt");
        ebi.propertyMetadata = propertyMetadata;
        return ebi;
    }

    /**
     * Denotes whether this code will be run in design time or run time.  It is used to disable
     * this connection at design time.
     */
    protected boolean designTime = Util.isDesignTime();
    
    /**
     * A JDBC connection object established during run time.
     */
    protected java.sql.Connection connection;
    
    /**
     * The JDBC driver name, established during run time.
     */
    protected String driverName;
    
    /**
     * The JDBC database URL, established during run time.
     */
    protected String databaseURL;
    
    /**
     * The user name associated with the JDBC database URL, established during run time.
     */
    protected String user;
    
    /**
     * The password associated with the JDBC database URL, established during run time.
     */
    protected String password;
    
    /**
     * A list of <code>name, value</code> properties that describe a JDBC connection.
     */
    protected Properties connectionInfo;
    
    /**
     * The JDBC class name for the driver name.
     */
    protected Class  driverClass;
    
    /**
     * The command object to used to connect to the JDBC database.
     */
    protected Command loginCmd;
    
	/**
	 * The property change support for this class.  This object notifies all property change
     * listeners when any of the properties in the connection are changed.
	 */
    protected SwingPropertyChangeSupport spcs  = new SwingPropertyChangeSupport(this);

    
    /**
     * Gets the database password.
     *
     * @return The password for the data source.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the database password.
     *
     * @param password A password for the data source.
     */
    public void setPassword(String password) {
        // Nothing is fired when the old and new values are considered equal by Util.unequal.
        String oldPassword = this.password;
        if (com.ralnoro.util.Util.unequal(oldPassword, password)) {
        	this.password = password;
            spcs.firePropertyChange("password", oldPassword, password);   
        }
    }

    /**
     * Gets the username.
     *
     * @return The user name used to log onto the JDBC database.
     */
    public String getUsername() {
        return user;
    }

    /**
     * Sets the username.
     *
     * @param username The user name used to log onto the JDBC database.
     */
    public void setUsername(String username) {
        String oldUsername = this.user;
        if (com.ralnoro.util.Util.unequal(oldUsername, username)) {
        	this.user = username;
            spcs.firePropertyChange("username", oldUsername, username);   
        }
    }

    /**
     * Gets the connection properties.
     *
     * @return An empty or non-empty properties class.  If empty, then the <code>user</code>
     *         and <code>password</code> parameters are used.
     */
    public Properties getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * Sets the connection properties.
     *
     * @param info An empty or non-empty properties class.  If empty, then the <code>user</code>
     *             and <code>password</code> parameters are used.
     */
    public void setConnectionInfo(Properties info) {
        // The Properties object is stored by reference. Changes made to it later are seen by
        // createConnection but fire no event.
        Properties oldConnectionInfo = this.connectionInfo;
        if (com.ralnoro.util.Util.unequal(oldConnectionInfo, info)) {
        	this.connectionInfo = info;
            spcs.firePropertyChange("connectionInfo", oldConnectionInfo, info);   
        }
    }

    /**
     * Gets the URL of the JDBC database.
     *
     * @return The URL of the JBDC database.
     */
    public String getDatabaseURL() { 
        return databaseURL;
    }

    /**
     * Sets the URL of the JDBC database.
     *
     * @param url The URL of the JDBC database.
     */
    public void setDatabaseURL(java.lang.String url) {
        String oldDatabaseURL = this.databaseURL;
        if (com.ralnoro.util.Util.unequal(oldDatabaseURL, url)) {
        	this.databaseURL = url;
            spcs.firePropertyChange("databaseURL", oldDatabaseURL, url);   
        }
    }

    /**
     * Gets the JDBC driver name such as <code>com.ralnoro.metadata.sasmeta.SASMetaNamingDriver</code> or
     * <code>com.ralnoro.metadata.remote.MDRemoteDriver</code>.
     *
     * @return The JDBC driver name such as <code>com.ralnoro.metadata.sasmeta.SASMetaNamingDriver</code> or
     *         <code>com.ralnoro.metadata.remote.MDRemoteDriver</code>.
     */
    public String getDriverName() {
        return driverName;
    }

    /**
     * Sets the JDBC driver name such as <code>com.ralnoro.metadata.sasmeta.SASMetaNamingDriver</code> or
     * <code>com.ralnoro.metadata.remote.MDRemoteDriver</code>.
     *
     * @param driver JDBC driver name such as <code>com.ralnoro.metadata.sasmeta.SASMetaNamingDriver</code> or
     *        <code>com.ralnoro.metadata.remote.MDRemoteDriver</code>.
     */
    public void setDriverName(String driver) throws ClassNotFoundException {

        // Changes here do not affect a connection that is already cached; resetConnection is
        // needed for that.
        String oldDriverName = this.driverName;

        if(com.ralnoro.util.Util.unequal(oldDriverName, driver)) {
			
            // The name is assigned before the class is loaded. If Class.forName throws, the new
            // name stays set, driverClass keeps its old value, and no event is fired.
            this.driverName = driver;

            if(driver != null && !driver.equals("")) { // NOI18N
                // Loading the class lets a JDBC driver register itself with DriverManager. null or
                // "" clears driverClass, so createConnection will try loading again.
                driverClass = Class.forName(driver);
            } else {
                driverClass = null;
            }

            spcs.firePropertyChange("driverName", oldDriverName, driver);   
        }
    }

    /**
     * Gets the login command.
     *
     * @return A command to execute prior to logging onto the JDBC database.  The command is
     *         executed with this connection as its argument.
     */
    public Command getLoginCommand() {
        return loginCmd;
    }

    /**
     * Sets the login command.
     *
     * @param command A command to execute prior to logging onto the JDBC database.  The command is
     *                executed with this connection as its argument.
     */
    public void setLoginCommand(Command command) {
        // Unlike the other setters, this fires no property change event.
        loginCmd = command;
    }
    
    /**
     * Creates a JDBC <code>Connection</code> to the data source.  If a login command is set,
     * it is executed first.  The database URL is required.  The connection properties are
     * used if they are not empty, otherwise the user name and password.
     *
     * @exception ComponentException Thrown when the driver class cannot be loaded.
     * @return A connection to a JDBC database, or <code>null</code> if no database URL is set.
     */
    protected Connection createConnection() throws SQLException {
        Command cmd = getLoginCommand();
        // The command receives this object, not a JDBC connection.
        if (cmd != null)
            cmd.execute(this);

        // Be sure we have defined at least the databaseURL
        String dbURL = getDatabaseURL();
        // A null URL yields a null connection. It is not cached as anything else, so each later
        // getConnection call runs the login command again.
        if (dbURL == null)
            return null;

        // If we don't have a driver class yet try and create one using the drivername.
        // This may or may not have any effect.
        if(driverClass == null && getDriverName() != null && !getDriverName().equals("")) { // NOI18N
            try {
                // Loads the driver class by name when a name is set and setDriverName did not
                // already load it. A missing class is wrapped in ComponentException, not SQLException.
                driverClass = Class.forName( getDriverName() );
            }catch (ClassNotFoundException e) {
                
            	throw new ComponentException(e);   // NOI18N
                
            }
        }

        String user = getUsername();
        String password = getPassword();
        Properties info = getConnectionInfo();
        // Non-empty connection properties take priority; user and password are then ignored
        // entirely. An empty Properties object counts as not set.
        if (info != null && info.size() > 0) {
            return DriverManager.getConnection(dbURL, info);
        } else if (password == null && !com.ralnoro.util.Util.unequal(password, "") &&   // NOI18N
                   user == null && !com.ralnoro.util.Util.unequal(user, "")) {          // NOI18N
            // The URL-only overload is used only when the combined user/password test above holds.
            // Otherwise user and password are passed as they are, either of them possibly null.
            return DriverManager.getConnection(dbURL);
        } else {
            return DriverManager.getConnection(dbURL, user, password);
        }
    }
    
	/**
	 * Resets the <code>Connection</code> object for subsequent calls to <code>getConnection</code>.
	 */
    public void resetConnection() throws SQLException {
        // Closes the cached connection if it is open. Clearing the field makes the next
        // getConnection build a new one from the current properties.
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
        connection = null;
    }

	/**
	 * Gets the <code>Connection</code> object, creating it if needed.  Returns <code>null</code>
     * at design time.
	 */
	public Connection getConnection() throws SQLException {
        // Checked before the cache, so design time never opens or returns a connection, even one
        // that is already cached.
        if (designTime) {
            return null;
        }    
        // Opened on first use and then reused. A closed connection stays cached until
        // resetConnection clears it.
        if (connection == null) {
		    connection = createConnection();
        }    
        return connection;
	}

    /**
     * Creates a <code>Statement</code> using the current <code>Connection</code> object.
     *	
     * @return The statement.
     */
     
    public Statement createStatement() throws SQLException { 
    
        // This pattern repeats below: a missing connection (design time, or no URL) gives null
        // instead of an exception.
        Connection connection = getConnection();
        if (connection == null) return null;
		return connection.createStatement();
	} 
	
	/**
	 * Creates a <code>Statement</code> using the current <code>Connection</code> object.
	 *
	 * @param resultSetConcurrency A parameter speciying action to take on concurrent
	 *     database access during the <code>ResultSet</code>.
	 * @param resultSetType A window of rows.
	 * @return The statement.
	 */
	public java.sql.Statement createStatement( int resultSetType, int resultSetConcurrency )
	throws SQLException { 
    
        Connection connection = getConnection();
        if (connection == null) return null;
		return connection.createStatement( resultSetType, resultSetConcurrency );
	}
	
	/**
	 * Creates a <code>Statement</code> using the current <code>Connection</code> object.
	 *
	 * @param resultSetType A window of rows.
	 * @param resultSetConcurrency A parameter speciying action to take on concurrent
	 *     database access during the <code>ResultSet</code>.
	 * @param resultSetHoldability The holdability of the <code>ResultSet</code>.
	 * @return The statement.
	 */
	public java.sql.Statement createStatement( int resultSetType, int resultSetConcurrency,
	        int resultSetHoldability )
	throws SQLException { 
    
        Connection connection = getConnection();
        if (connection == null) return null;
		return connection.createStatement( resultSetType, resultSetConcurrency, resultSetHoldability );
	}
	
	/**
     * Creates a <code>PreparedStatement</code> using the current <code>Connection</code> object
	 * for subsequent use.
	 *
	 * @param sql The SQL statements (suitable for preparing) to execute on the JDBC database.
	 * @return The prepard statement.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {      
        Connection connection = getConnection();
        if (connection == null) return null;
		return connection.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws java.sql.SQLException {
        Connection connection = getConnection();
        if (connection == null) return null;
        return connection.prepareStatement(sql, autoGeneratedKeys);
    }

	public PreparedStatement prepareStatement(String sql, int columnIndexes[])
            throws java.sql.SQLException {
        Connection connection = getConnection();
        if (connection == null) return null;
		
        return connection.prepareStatement(sql, columnIndexes);
	}
	
	public PreparedStatement prepareStatement(String sql, java.lang.String columnNames[] )
	throws SQLException {
	    
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        }    
		return connection.prepareStatement(sql, columnNames);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws java.sql.SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        }    
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, 
                                                                    resultSetHoldability);
    }
    
	/** 
	 * Creates a <code>CallableStatement</code> using the current <code>Connection</code> object
	 * for subsequent use.
	 *
	 * @param sql The SQL statements (suitable for preparing a call) to execute on the JDBC database.
	 * @return The prepared statement. 
	 */
	public CallableStatement prepareCall(String sql) 
	throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        }     
		return connection.prepareCall(sql);
	}
	
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, 
            int resultSetHoldability) throws java.sql.SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency, 
                                                                    resultSetHoldability);
    }
    
	/**
	 * Changes the <code>sql</code> statement from the JDBC escape format to the native
         * database format.
	 *
	 * @param sql The SQL statements.
         * @return The <code>sql</code> statemnets in the native dtabase format.
	 */
	public String nativeSQL(String sql) 
	throws SQLException{
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
		return connection.nativeSQL(sql);
	}
	
	/**
	 * Asks the JDBC connection to automatically commit <code>Statement</code> operations.
	 *
	 * @param autoCommit <code>true</code> if the <code>Statement operations should be
	 *                   committed; <code>false</code> if the <code>Statement</code> operations
	 *                   should not be committed.
	 */
	public void setAutoCommit(boolean autoCommit)
	throws SQLException {
                // A missing connection makes this a silent no-op. The second getConnection call
                // returns the same cached object.
                Connection connection = getConnection();
                if (connection != null) {
                    getConnection().setAutoCommit(autoCommit);
                }    
	}
	
	/**
	 * Gets the auto commit for <code>Statement</code> operations.
	 *
	 * @return <code>true</code> if the <code>Statement</code> operations will be
	 *                   committed; <code>false</code> if the <code>Statement</code> operations
	 *                   will not be committed.
	 */
	public boolean getAutoCommit() throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            // With no connection, auto-commit is reported as off.
            return false;
        } 
       return connection.getAutoCommit();
	}   

	/**
	 * Performs a commit on the current <code>Connection</code> object.
	 */
	public void commit()
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
                    getConnection().commit();
                }    
	}
	
	/**
	 * Performs a rollback on the current <code>Connection</code> object.
	 */
	public void rollback()
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().rollback();
                }
	}
	
	/**
	 * Closes the current <code>Connection</code> object.
	 */
	public void close() throws SQLException {
                // Calling close with no cached connection first opens one, then closes it. The
                // closed object stays cached, so later calls reach it until resetConnection.
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().close();
                }
	}
		
	/**
     * Gets the current state of the connection.
	 *
	 *@return <code>true</code> if no connection exists or the connection is closed;
	 *                          <code>false</code> otherwise.
	 */
	public boolean isClosed() throws SQLException {
        // Asking whether the connection is closed opens one if none is cached yet. Only design
        // time or a missing URL yields true without a connection.
        Connection connection = getConnection();
        if (connection == null) {
            return true;
        } 
	    return connection.isClosed();
	}
	
	/**
	 * Gets meta data on this <code>Connection</code> object.
	 *
	 * @return The <code>DatabaseMetaData</code> of the connection.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
		return connection.getMetaData();
	}
	
	/**
	 * Puts this <code>Connection</code> object in read-only mode.
	 *
	 * @param readOnly <code>true</code> to enable read-only mode.
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().setReadOnly(readOnly);
                }
	}
	
	/**
	 * Returns whether this <code>Connection</code> object is in read-only mode.
	 *
	 * @return Whether the connection is read only; <code>true</code> if no connection exists.
	 */
	public boolean isReadOnly() throws SQLException {
            
        Connection connection = getConnection();
        if (connection == null) {
            // No connection is reported as read-only.
            return true;
        } 
		return connection.isReadOnly();
	}
	
	/**
	 * Sets the catalog name to use for a <code>Connection</code> object.
	 *
	 * @param catalog The catalog name.
	 */
	public void setCatalog(String catalog) throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().setCatalog(catalog);
                }
	}
	
	/**
	 * Gets the catalog name of this connection object.
	 *
	 * @return The catalog name.
	 */
	public String getCatalog() throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 	
	    return connection.getCatalog();
	}
	
	/**
	 * Sets the transaction isolation level.
	 *
	 * @param level The level: "TRANSACTION_NONE", "TRANSACTION_READ_UNCOMMITTED",
	 *              "TRANSACTION_READ_COMMITTED", "TRANSACTION_REPEATABLE_READ", or
	 *              "TRANSACTION_SERIALIZABLE".
	 */
	public void setTransactionIsolation(int level) 
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().setTransactionIsolation(level);
                }
	}
	
	/**
	 * Gets the transaction isolation level.
	 *
	 * @return The level: "TRANSACTION_NONE", "TRANSACTION_READ_UNCOMMITTED",
	 *                    "TRANSACTION_READ_COMMITTED", "TRANSACTION_REPEATABLE_READ", or
	 *                    "TRANSACTION_SERIALIZABLE".
	 */
	public int getTransactionIsolation()
	throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            // 0 is Connection.TRANSACTION_NONE.
            return 0;
        } 
	    return connection.getTransactionIsolation();
	}
	
	/**
	 * Gets the first warning from a <code>Connection</code> call.
	 *
	 * @return The first warning; <code>null</code> if no first warning exists.
	 */
	public SQLWarning getWarnings()
	throws SQLException {

        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
	    return connection.getWarnings();
	}
	
	/**
	 * Clears the warnings for this <code>Connection</code> object.
	 */
	public void clearWarnings() 
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().clearWarnings();
                }    
	}

   /**
	* Creates a <code>PreparedStatement</code> object that will generate 
	* <code>ResultSet</code> objects with the given type and concurrency.
	* This method is the same as the <code>prepareStatement</code> method
	* above, but it allows the default result set
	* type and concurrency to be overridden.
	*
	* @param resultSetType A window of rows.
    * @param sql An SQL statement that may contain one or more '?' IN
    * parameter placeholders.
	* @param resultSetConcurrency A parameter specifying the action to take on concurrent
	*		database accessing during the <code>ResultSet</code>.
    * @return a new PreparedStatement object containing the
    * precompiled SQL statement that will produce <code>ResultSet</code>
    * objects with the given type and concurrency
    * @exception SQLException if a database access error occurs
    */
    public PreparedStatement prepareStatement(String sql,
					      int resultSetType,
					      int resultSetConcurrency)
	throws SQLException {

        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
	    return connection.prepareStatement(sql, resultSetType,
						resultSetConcurrency);
	}

   /**
	* Creates a <code>CallableStatement</code> object that will generate
	* <code>ResultSet</code> objects with the given type and concurrency.
	* This method is the same as the <code>prepareCall</code> method
	* above, but it allows the default result set
	* type and concurrency to be overridden.
	*
	* @param resultSetType A window of rows.
    * @param sql An SQL statement that may contain one or more '?' parameter
	*			placeholders.
	* @param resultSetConcurrency A parameter specifying the action to take on concurrent
	*		database accessing during the <code>ResultSet</code>.
    * @return a new CallableStatement object containing the
    * pre-compiled SQL statement that will produce <code>ResultSet</code>
    * objects with the given type and concurrency
    * @exception SQLException if a database access error occurs
    */
	public CallableStatement prepareCall(String sql, int resultSetType,
						int resultSetConcurrency)
		throws SQLException {

        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
	    return connection.prepareCall(sql, resultSetType,
						resultSetConcurrency);
	}

   /**
	* Gets the type map object associated with this <code>Connection</code> object.
	*
	* @return this Connection object's type map
	* @exception SQLException
	*/
    public Map getTypeMap()
	throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
        return connection.getTypeMap();
	}

   /**
	* Sets the type map object for this <code>Connection</code> object.
	*
	* @param map The type map
	* @exception SQLException
	*/
    public void setTypeMap(Map map)
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().setTypeMap(map);
                }    
	}

	/**
	 * Adds a PropertyChangeListener to the listener list. The listener is registered for all properties.
     *
	 * @param listener  The PropertyChangeListener to be added.
	 */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        spcs.addPropertyChangeListener(listener); 
    }
    
	/**
	 * Removes a PropertyChangeListener from the listener list.
     *
	 * @param listener  The PropertyChangeListener to be removed.
	 */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        spcs.removePropertyChangeListener(listener);
    }

	/**
	 * Changes the default holdability of result sets created by this
	 * <code>Connection</code> object.
	 *
	 * @param holdability The new holdablility.
	 */
	public void setHoldability(int holdability) 
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
                    getConnection().setHoldability(holdability);
                }    
	}
	
	/**
	 * Gets the current holdability of the result set.
     *
	 * @return holdability The current holdability.
	 */
	public int getHoldability() 
	throws SQLException{
        Connection connection = getConnection();
        if (connection == null) {
            // 1 is ResultSet.HOLD_CURSORS_OVER_COMMIT.
            return 1;
        } 
	    return connection.getHoldability();
	}
	
	/**
	 * Creates an unnamed <code>Savepoint</code> object.
	 *
	 * @return The new <code>Savepoint</code> object.
	 */
	public Savepoint setSavepoint()
	throws SQLException {
        Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
		return connection.setSavepoint();
	}
	
	/**
	 * Creates a named <code>Savepoint</code> object.
	 *
	 * @param name The name of the <code>Savepoint</code> object.
	 * @return The named <code>Savepoint</code> object.
	 */
	public Savepoint setSavepoint(String name)
	throws SQLException {
	    Connection connection = getConnection();
        if (connection == null) {
            return null;
        } 
		return connection.setSavepoint(name);
	}
	
	/**
	 * Performs a rollback on a marked savepoint.
	 *
	 * @param savepoint The marked savepoint.
	 */
	public void rollback(Savepoint savepoint)
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().rollback(savepoint);
                }    
	}
	
	/**
	 * Removes a savepoint from the connection and releases the associated resources.
	 *
	 * @param savepoint The marked savepoint.
	 */
	public void releaseSavepoint(Savepoint savepoint)
	throws SQLException {
                Connection connection = getConnection();
                if (connection != null) {
		    getConnection().releaseSavepoint(savepoint);
                }    
	}
	
	// Factory method that centralizes the logic for throwing SQL exception when
	// 'unsupported' methods are called.
	private static SQLException throwUnsupportedException() {
	    return new SQLException(com.ralnoro.storage.flattened.sasmdx.RB.getStringResource(RB_KEY,"methodNotSupported.ex.txt"));
	}

	// Added methods for JDBC 4.0
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException	{
		// Unlike the other delegating methods, these JDBC 4.0 calls are not passed on to the
		// cached connection; they always throw.
		throw throwUnsupportedException();
	}
	
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException	{
		throw throwUnsupportedException();
	}
	
	@Override
	public Clob createClob() throws SQLException	{
	    throw throwUnsupportedException();
	}
	
	@Override
	public Blob createBlob() throws SQLException {
	    throw throwUnsupportedException();
	}
	
	@Override
	public NClob createNClob() throws SQLException {
	    throw throwUnsupportedException();
    }
	
	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw throwUnsupportedException();
	}
	
	@Override
	public boolean isValid(int timeout) throws SQLException	{
		throw throwUnsupportedException();
	}
	
	/**
	 * Client info is accepted and dropped without error, while the getClientInfo methods below
	 * throw.
	 */
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
	}
	
	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
	}
	
	@Override
	public String getClientInfo(String name) throws SQLException {		
		throw throwUnsupportedException();
	}
	
	@Override
	public Properties getClientInfo() throws SQLException {
		throw throwUnsupportedException();
	}
	
	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw throwUnsupportedException();
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw throwUnsupportedException();
	}

	// Methods added in JDBC 4.1, passed on to the current connection like the others.
	@Override
	public void setSchema(String schema) throws SQLException {
		Connection connection = getConnection();
		if (connection != null) {
			connection.setSchema(schema);
		}
	}

	@Override
	public String getSchema() throws SQLException {
		Connection connection = getConnection();
		return connection == null ? null : connection.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		Connection connection = getConnection();
		if (connection != null) {
			connection.abort(executor);
		}
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		Connection connection = getConnection();
		if (connection != null) {
			connection.setNetworkTimeout(executor, milliseconds);
		}
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		Connection connection = getConnection();
		return connection == null ? 0 : connection.getNetworkTimeout();
	}
}
