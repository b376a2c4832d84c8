package com.ralnoro.storage.flattened.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.iom.SASMDX.CellValueFormat;
import com.ralnoro.iom.SASMDX.IFlatDataSet_1_2;
import com.ralnoro.iom.SASMDX.IFlatDataSet_1_2Helper;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.omg.CORBA.IntHolder;

/**
  *
  * An implementation of the ResultSet.
  * It queries an IOM Server implementing the ASMDX protocol.
  */
@SASScope("ALL")
public class FlattenResultSet implements ResultSet {

  @SASScope
  public static final String RB_KEY = "FlattenResultSet.";
  
	// The input query statement
	private String queryStatement; 

    // Number of Rows
    private int 	numRows;

	// Resources to communicate to the server
	private IMDXServer 	 		_connection; 
	private ISession	 		_session;
	// The server connection opened here from host and port, closed by close()
	private ConnectionInterface	_cx;
	private String              host;
	private int                 port;
	private String				username;
	private String				password;
	
	// List of rows
	private List 				rowsList; 
	private int                 cellValueFormat;
    
	// Current Row
	private int   currentRow;
    
    // ResultSetMetadata
    private ResultSetMetaData	flatMetadata; 
   
    // Format of the Cell Values
    public static final int  FORMAT_RAW 				= 0;
    /**
     * These values are passed to CellValueFormat.from_int and are compared directly to select how
     * cells are read and returned.
     */
    public static final int  FORMAT_FORMATTED 			= 1;
    public static final int  FORMAT_RAWANDFORMATTED 	= 2;
    public static final int  FORMAT_RAWNOEMPTY 			= 3;
    public static final int  FORMAT_FORMATTEDNOEMPTY 	= 4;
    public static final int  FORMAT_RAWANDFORMATTEDNOEMPTY 	= 5;
    
    // Standard NaN
    private static final Double NaN = new Double(Double.NaN);
    
	/** 
	  * FlattenResultSet constructor.
	  * Constructor for ResultSet, which takes the host, port
	  * and the mdx query
	  */
	public FlattenResultSet (String host, int port, String query) 
    	throws SQLException{
    
    	// With no credentials, empty strings are passed as user name and password.
    	this(host, port, "", "", query);
	}

	/** 
	  * FlattenResultSet constructor 
	  *  Constructor for ResultSet, which takes the host, port,
	  * user name, password and the mdx query
	  */
	public FlattenResultSet (String host, int port, String userName, 
                             String password, String query) 
    	throws SQLException{
    
    	// Formatted values are the default cell format.
    	this(host, port, userName, password, query, FORMAT_FORMATTED);
	}

	/** 
	  * FlattenResultSet constructor 
	  *  Constructor for ResultSet, which takes the host, port,
	  * user name, password, the mdx query and the cell value format
	  */
	public FlattenResultSet (String host, int port, String userName, 
                             String password, String query, int cellFormat) 
    	throws SQLException{
    	
    	// Initialize
		this.host = host;
		this.port = port;
		queryStatement = query;
		username = userName;
    	this.password = password;
		cellValueFormat = cellFormat;
    	rowsList = new ArrayList();
    	
    	// If there is no query, just setting the query is useful, 
        // for later an executeQuery() to be 
    	// issued
		if (queryStatement == null)
			setQueryStatement(queryStatement);
		else 
			executeQuery(queryStatement);
		
	}
    
   /**
    * FlattenResultSet constructor.
    * Constructor for ResultSet, which accepts a IMDXServer
    * @throws SQLException is an error occurs
    */
   public FlattenResultSet (IMDXServer connection, String query, int cellFormat) 
    	throws SQLException {			

		try { 
			// Get a session
			_connection = connection;
			
			cellValueFormat = cellFormat;
			// A null server leaves the session null. The query then goes through
			// establishConnection, which uses only the host fields, and those are unset in this
			// constructor.
			if (_connection!= null) {
				Locale defaultLocale = Locale.getDefault();
				_session = _connection.CreateSession(defaultLocale.toString());
			}
		
			// Execute the query
			queryStatement = query;
			if (queryStatement == null)
			setQueryStatement(queryStatement);
			else 
			executeQuery(queryStatement);
       
		} catch(Exception e) {
			// Every failure, including a failed query, is reported as an SQLException with no
			// message.
			throw new SQLException();
		}
	}

   /**
    * FlattenResultSet constructor.
    * Constructor for ResultSet, which accepts an ISession
    * @throws SQLException is an error occurs
    */
    public FlattenResultSet (ISession session, String query, 
                             int cellFormat) 
      	throws SQLException {			

		try { 
			// Get a session
			_session = session;
			cellValueFormat = cellFormat;
			
		
			// Execute the query
			queryStatement = query;
			if (queryStatement == null)
			setQueryStatement(queryStatement);
			else 
			executeQuery(queryStatement);
       
		} catch(Exception e) {
			// As above, the original error and its message are dropped.
			throw new SQLException();
		}
	}

	/**
	  * setQueryStatement.
	  * sets a new statement 
	  * @throws SQLException is an error occurs
	  */
	public void setQueryStatement (String query) 
    	throws SQLException{
    	
    	queryStatement = query;
	}

	/**
	  * getQueryStatement.
	  * gets the query statement used 
	  * @throws SQLException is an error occurs
	  */
	public String getQueryStatement () 
    	throws SQLException{
    	
    	return queryStatement;
	}
    
   /**
    * executeQuery(query).
    * executes the query passing as input. Initializes all the
    * read array fields and accessor fields.
    * The values which are read are wrapped around the Row object.
    * These Row objects are arranged in a list and hence are 
    * returned on a Row by Row basis
    * @throws SQLException is an error occurs
    */
   public void executeQuery (String queryStatement) throws SQLException {						   						   
   	   

		try{
			// Execute the query
			if (_session == null)
				establishConnection();
   	   
			// The server returns the row count through this holder, in the same call that runs the
			// query.
			IntHolder _numRows = new IntHolder();
			IFlatDataSet_1_2 _flatDataSet = IFlatDataSet_1_2Helper.narrow(
                                        _session.MDXQueryFlat(queryStatement, _numRows));
			numRows = _numRows.value;

			// Read from startRow to startRow + numRows.
		    if (numRows > 0){
			    
            	int startRow = 0;
           	    VariableArray2dOfLongHolder dataTypes = 
                                            new VariableArray2dOfLongHolder();

        	    VariableArray2dOfStringHolder formattedValues = 
                                        		new VariableArray2dOfStringHolder();

                VariableArray2dOfOctetHolder missing = 
                                        new VariableArray2dOfOctetHolder();
           	    LongSeqHolder longValues = new LongSeqHolder();
           	    StringSeqHolder stringValues = 
                                        new  StringSeqHolder(); 

                DoubleSeqHolder doubleValues = new DoubleSeqHolder();

           	     VariableArray2dOfStringHolder formatStrings =
                                    new VariableArray2dOfStringHolder();
		               
           	    // Reads every row in one call, starting at row 0. String, double and integer cells
           	    // come back in three flat sequences, and each row's type codes say which sequence
           	    // its next cell comes from.
           	    int nRead = _flatDataSet.ReadRows_2(startRow, numRows , 
                                    CellValueFormat.from_int(cellValueFormat), 
                                    formattedValues, dataTypes, missing, doubleValues,
                                    stringValues, longValues, formatStrings);

               // The metadata gets the format strings of the first row read, or null when the
               // server returned no rows.
               flatMetadata = new FlattenResultSetMetadata(_flatDataSet, 
                                    cellValueFormat, 
                                    (startRow < nRead) ? formatStrings.value[startRow] : null);
     		    		               
	           // Now to copy all that stuff out of the arrays and put it into
	           // accessors, to hide the structure of the underlying data.
	           // sv is the pointer in the stringValues list
	           // dv is the pointer in the doubleValues list
	           // iv is the pointer in the longValues list
	           int sv=0;
	           int dv=0;
	           int iv=0;
     	
	           rowsList = new ArrayList(nRead);	 
	           for (int i=startRow; i < nRead; i++) {
	        	   List rawList = new ArrayList();
 	            		     
	        	   for (int j=0; j < dataTypes.value[i].length; j++) {
	        		   // Raw values are collected only for the raw and raw-and-formatted formats,
	        		   // with or without empty rows. For the other formats each Row gets an empty
	        		   // raw list and only formatted values.
	        		   if((cellValueFormat == FORMAT_RAWANDFORMATTED) 
                               || (cellValueFormat == FORMAT_RAW)
                               || (cellValueFormat == FORMAT_RAWNOEMPTY)
                               || (cellValueFormat == FORMAT_RAWANDFORMATTEDNOEMPTY)){
	        			   // Data type codes: 1 string, 2 double, 3 integer, 0 unspecified
	        			   if (dataTypes.value[i][j] == 1)
	        				   rawList.add(stringValues.value[sv++]);
	        			   else if (dataTypes.value[i][j] == 2) 
	        				   rawList.add(new Double(doubleValues.value[dv++])) ;

	        			   else if (dataTypes.value[i][j] == 3) 
	        				   rawList.add(new Integer(longValues.value[iv++]));
	        			   
	        			   // Unspecified data type
	        			   else if (dataTypes.value[i][j] == 0) {
	        				   
                               // Get the metadata for the column
                               int columnType = 
                                    flatMetadata.getColumnType(j+1);

	        				   // An unspecified cell becomes NaN in a DOUBLE column and "" in a
	        				   // CHAR column. For any other column type null is added, so the
	        				   // raw list keeps one entry per column.
	        				   if (columnType == Types.DOUBLE)
	        					   rawList.add(NaN);
	        				   else if (columnType == Types.CHAR)
	        					   rawList.add("");
	        				   else
	        					   rawList.add(null);
			        		}
	        		    }
	        	   }
	        	   // A Row keeps its 0-based index, the format, that row's formatted strings, its
	        	   // type codes and its raw values.
	        	   Row r = new Row(i, cellValueFormat, 
                            formattedValues.value[i], 
                            dataTypes.value[i], rawList);
	        	   // Inserting at index i works because rows are added in order from index 0, so i
	        	   // always equals the list size.
	        	   rowsList.add(i, r);
	           	} 
	           currentRow = 0;
		    } else
		    	flatMetadata = new FlattenResultSetMetadata(_flatDataSet, 
                            cellValueFormat, new String[0]);
		 } catch (GenericError e) {
            // A GenericError message is merged with the messages of its chained causes. Any other
            // failure is wrapped with OLAPUtil's message.
            String msg = extractMessage(e);
            throw new SQLException(msg);
		} catch(Exception e) {
			throw new SQLException(OLAPUtil.getExceptionMessage(e));
		}
	}
    
    //
	//	Extract the message from the original generic error
	private String extractMessage(GenericError ge)
	{
		// Walks the chain of GenericError causes and appends each ErrorText on a new line. Text
		// already in the message is skipped, so repeated errors appear once. The walk stops at the
		// first cause that is not a GenericError.
		String msg = ge.getMessage();
		Throwable cause = ge.getCause();
		while ((cause != null) && (cause instanceof GenericError))
		{
		    String newMsg = ((GenericError)cause).ErrorText;
		    if (msg.indexOf(newMsg) < 0) msg += "\n" + newMsg; 
	
		    cause = ((GenericError)cause).getCause();
		}
		return msg;
	}

	/** 
	  * executeQuery().
	  * Re-execute the current query.
	  * @throws SQLException is an error occurs
	  */
	public void executeQuery () 
    	throws SQLException{
    	
    	// Re-runs the stored query on the existing session and rebuilds the rows and the metadata.
    	executeQuery(queryStatement);
	}
    
	/**
	  * establishConnection.
	  * Open up a connection to the server 
	  * @throws OLAPException is an error occurs
	  */
	@SASScope
	protected void establishConnection() throws OLAPException {

		try{
			// An existing session is reused, so the connection is opened once, and again only
			// after close.
			if(_session != null){
				return;
			}
           
			// A new server connection is built only when none was supplied and both a host and a
			// positive port are set. Otherwise the session stays null.
			if((_connection == null) && (host != null) && (port > 0)) {
    		   
				// Describe the target server
				String classID = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
				BridgeServer server = new BridgeServer(classID, host, port);
    		    
				// Instantiate the connection factory, passing in the target host
				ConnectionFactoryConfiguration cxfConfig = 
                                new ManualConnectionFactoryConfiguration(server);
				ConnectionFactoryInterface cxf = 
							ConnectionFactoryManager.getConnectionFactory(cxfConfig);
    		    
				// Obtain a connection to the server
				_cx = cxf.getConnection(username, password);
				org.omg.CORBA.Object obj = _cx.getObject(); 
				_connection = IMDXServerHelper.narrow(obj);
			}
			// Sessions are created with the default Java locale's string form.
			if (_connection!= null) {
				Locale defaultLocale = Locale.getDefault();
				_session = _connection.CreateSession(defaultLocale.toString());
			}
		}catch(Exception ex){
			throw new OLAPException(ex, OLAPUtil.getExceptionMessage(ex));
		}
	}

	//
	// Checking to see if the currentRow is valid or not
    //
    private boolean isCurrentRowValid(){
    	
    	// Clamps the cursor. Any value of 0 or less becomes 0, meaning before the first row. Any
    	// value past the end becomes numRows+1, meaning after the last row. Only 1..numRows is
    	// valid. Example: with numRows=5, a cursor of 9 becomes 6 and the method returns false.
    	if (currentRow <= 0) 
    		currentRow = 0;
        else if (currentRow > numRows) 
            currentRow = numRows+1;
     	
    	// If the numRows is <=0 or the currentRow is greater than number of 
    	// rows, invalid, else just return the rows
    	if((currentRow > 0) && (numRows > 0) && (currentRow <= numRows))
    		return true;
    	else
    		return false;
    }

   	/**
	  * isBeforeFist.
	  * Returns the status of the cursor with respect to the row handle 
	  * <code> beforeFirst() </code>
	  */
	public boolean isBeforeFirst() throws SQLException {
        return ((numRows > 0) && (currentRow == 0));
    }

   /**
    * isAfterLast.
    * Returns the status of the cursor with respect to the row 
    * handle <code> afterLast() </code>
    * @throws SQLException is an error occurs
    */
    public boolean isAfterLast () throws SQLException {
       return ((numRows > 0) && (currentRow == (numRows + 1)));
    }

   /**
    * isFirst.
    * Returns the status of the cursor with respect to the row handle <code> first() </code>
    * @throws SQLException is an error occurs
    */
    public boolean isFirst () throws SQLException {
       return ((numRows > 0) && (currentRow == 1));
    }
	
   /**
    * isLast.
    * Returns the status of the cursor with respect to the row handle <code> last() </code>
    * @throws SQLException is an error occurs
    */
    public boolean isLast () throws SQLException {
        return (currentRow == numRows);
    }

   /**
    * beforeFirst.
    * row handle to be placed before the first row
    * @throws SQLException is an error occurs
    */
    public void beforeFirst () throws SQLException {
    	// The cursor moves only when there are rows. On an empty result the position is left as it
    	// is.
    	if (numRows > 0)
    		currentRow = 0;
    }

   /**
    * afterLast.
    * <code>afterLast()</code> is called
    * @throws SQLException is an error occurs
    */
	public void afterLast () throws SQLException {
    	if (numRows > 0)
    		currentRow = numRows + 1;
    }

   /**
    * first.
    * <code>first()</code> is called
    * @throws SQLException is an error occurs
    */
    public boolean first () throws SQLException {
    	// Returns false without moving the cursor when the result is empty.
    	if (numRows > 0) {
    		currentRow = 1;
    		return true;
    	}
    	return false;
    }

   /**
    * last.
    * row handle to be placed at the last row
    * @throws SQLException is an error occurs
    */
    public boolean last () throws SQLException {
    	if (numRows > 0) {
    		currentRow = numRows;
    		return true;
    	}
    	return false;
    }

   /**
    * getRow.
    * Gets the current row number
    * the first row is number 1, the second number 2, ...
    * @throws SQLException is an error occurs
    */
    public int getRow () throws SQLException {
       	// Reports 0 when there are no rows or the cursor is before the first row. After the last
       	// row it reports numRows+1.
       	return (numRows > 0) && (currentRow > 0) ? currentRow : 0;
    }

   /**
    * absolute(row).
    * Moves the cursor to the given row number in this ResultSet object.
    * If the row number is positive, the cursor moves to the given row 
    * number with respect to the beginning of the result set. The first row 
    * is row 1, the second is row 2, and so on.
    * If the given row number is negative, the cursor moves to an absolute 
    * row position with respect to the end of the result
    * set. For example, calling absolute(-1) positions the cursor on the
    * last row; Calling absolute(-2) moves the cursor to the next-to-last row, and so on.
    * An attempt to position the cursor beyond the first/last row in the result set leaves 
    * the cursor before the first row or after the last row.
    * @param row a positive number to indicate the row, starting with row 1
    * Negative numbers indicate the row number from the last row in the result set
    * @throws SQLException is an error occurs
    */
    public boolean absolute (int row) throws SQLException {
    	
    	// A negative row counts back from the end. With numRows=5, -1 gives 5, -2 gives 4, and -7
    	// gives -1, which is then clamped to 0.
    	if(row < 0)
    		currentRow = numRows + row + 1;
    	else
    		currentRow = row;
          	
		return isCurrentRowValid();
	}

   /**
    * relative(rows).
    * Moves the cursor a relative number of rows, either positive or 
    * negative. Attempting to move beyond the first/last row in the 
    * result set positions the cursor before/after the the first/last row.
    * Calling relative(0) is valid, but does not change the cursor position.
    * Note: Calling the method relative(1) is identical to calling the method
    * next() and calling the method relative(-1) is identical to calling
    * the method previous().
    * @param rows an integer specifying the number of rows to move from the current row
    * @throws SQLException is an error occurs
    */
    public boolean relative (int rows) throws SQLException {
       	 
    	// The new position goes through the same clamping. With numRows=5 and the cursor on 4,
    	// relative(3) gives 7, which is clamped to 6, and the method returns false.
    	currentRow = currentRow + rows;
    	return isCurrentRowValid();
    }

   
    /**
    * previous().
    * Moves the cursor to the previous row in this ResultSet object.
    * @return true if the cursor is on a valid row; false if it is off 
    * the result set
    */
    public boolean previous () throws SQLException {
    	
    	// Moving back from row 1 lands on 0, before the first row, and returns false.
    	currentRow--;
    	return isCurrentRowValid();
    }

   /**
    * setFetchDirection(direction).
    * Not supported; always throws an SQLException.
    * @param direction an int specifying the suggested fetch direction
    * @throws SQLException always
    */
    public void setFetchDirection (int direction) throws SQLException {
       throw throwUnsupportedException();
    }

   /**
    * getFetchDirection().
    * Not supported; always throws an SQLException.
    * @throws SQLException always
    */
   public int getFetchDirection () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * setFetchSize(rows).
    * Not supported; always throws an SQLException.
    * @param rows the number of rows to fetch
    * @throws SQLException always
    */
    public void setFetchSize (int rows) throws SQLException {
       throw throwUnsupportedException();
    }

   /**
    * getFetchSize().
    * Not supported; always throws an SQLException.
    * @throws SQLException always
    */
   public int getFetchSize () throws SQLException {
       throw throwUnsupportedException();
   }

	/**
	  * getType.
	  * Returns the result set type of this ResultSet object
	  * @return the  result set type; one of ResultSet.TYPE_FORWARD_ONLY,
	  * ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
	  * @throws SQLException is an error occurs
	  */
	public int getType () throws SQLException {
       // All rows are read into memory at query time, so later changes on the server are not seen.
       return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

   /**
    * getConcurrency().
    * Returns the concurrency mode of this ResultSet object.
    * @return the concurrency mode; one of ResultSet.CONCUR_READ_ONLY
    * or ResultSet.CONCUR_UPDATABLE
    * @throws SQLException is an error occurs
    */
    public int getConcurrency () throws SQLException {
       return ResultSet.CONCUR_READ_ONLY;
    }

   //--------------------------------------------------------------------------
   // Updateable result set
   //--------------------------------------------------------------------------
   /**
    * rowUpdated.
    * Not supported; always throws an SQLException.
    * @exception SQLException always
    */
    public boolean rowUpdated () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * rowInserted.
    * Not supported; always throws an SQLException.
    * @exception SQLException always
    */
    public boolean rowInserted () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * rowDeleted.
    * Deletions are not detected; always returns false.
    * @return false
    */
   public boolean rowDeleted () throws SQLException {
       return  false; 
	}

   /**
    * updateNull(columnIndex).
    */
    public void updateNull (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBoolean(columnIndex, x).
    */
    public void updateBoolean (int columnIndex, boolean x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateByte(columnIndex, x).
    */
    public void updateByte (int columnIndex, byte x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateShort(columnIndex, x).
    */
    public void updateShort (int columnIndex, short x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateInt(columnIndex, x).
    */
    public void updateInt (int columnIndex, int x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateLong(columnIndex, x).
    */
    public void updateLong (int columnIndex, long x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateFloat(columnIndex, x).
    */
    public void updateFloat (int columnIndex, float x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateDouble(columnIndex, x).
    */
    public void updateDouble (int columnIndex, double x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBigDecimal(columnIndex, x).
    */
    public void updateBigDecimal (int columnIndex, BigDecimal x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateString(columnIndex, x).
    */
    public void updateString (int columnIndex, String x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBytes(columnIndex, x).
    */
    public void updateBytes (int columnIndex, byte x[]) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateDate(columnIndex, x).
    */
    public void updateDate (int columnIndex, Date x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateTime(columnIndex, x).
    */
    public void updateTime (int columnIndex, Time x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateTimestamp(columnIndex, x).
    */
    public void updateTimestamp (int i, Timestamp t) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateAsciiStream(columnIndex, x, length).
    */
    public void updateAsciiStream (int columnIndex, java.io.InputStream x, int length) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBinaryStream(columnIndex, x, length).
    */
    public void updateBinaryStream (int columnIndex, java.io.InputStream x, int length) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateCharacterStream(columnIndex, x, length).
    */
    public void updateCharacterStream (int columnIndex, Reader x, int length) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateObject(columnIndex, x, scale).
    */
    public void updateObject (int i, Object x, int scale) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateObject(columnIndex, x).
    */
    public void updateObject (int i, Object x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateNull(columnName).
    */
    public void updateNull (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBoolean(columnName, x).
    */
    public void updateBoolean (String columnName, boolean x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateByte(columnName, x).
    */
    public void updateByte (String columnName, byte x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateShort(columnName, x).
    */
    public void updateShort (String columnName, short x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateInt(columnName, x).
    */
    public void updateInt (String columnName, int x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateLong(columnName, x).
    */
    public void updateLong (String columnName, long x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateFloat(columnName, x).
    */
    public void updateFloat (String columnName, float x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateDouble(columnName, x).
    */
    public void updateDouble (String columnName, double x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBigDecimal(columnName, x).
    */
    public void updateBigDecimal (String columnName, BigDecimal x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateString(columnName, x).
    */
    public void updateString (String columnName, String x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBytes(columnName, x).
    */
    public void updateBytes (String columnName, byte x[]) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateDate(columnName, x).
    */
    public void updateDate (String columnName, Date x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateTime(columnName, x).
    */
    public void updateTime (String columnName, Time x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateTimestamp(columnName, x).
    */
    public void updateTimestamp (String columnName, Timestamp x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateAsciiStream(columnName, x, length).
    */
    public void updateAsciiStream (String columnName, java.io.InputStream x, int length) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBinaryStream(columnName, x, length).
    */
    public void updateBinaryStream (String columnName, java.io.InputStream x, int length) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateCharacterStream(columnName, x, length).
    */
    public void updateCharacterStream (String columnName, Reader x, int length) throws SQLException {
    	throw throwUnsupportedException();    	
   }

   /**
    * updateObject(columnName, x, scale).
    */
    public void updateObject (String columnName, Object x, int scale) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateObject(columnName, x).
    */
    public void updateObject (String columnName, Object x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * insertRow().
    */
    public void insertRow () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateRow().
    */
    public void updateRow () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * deleteRow().
    */
    public void deleteRow () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * refreshRow().
    */
    public void refreshRow () throws SQLException {
        ;
   }

   /**
    * cancelRowUpdates().
    */
    public void cancelRowUpdates () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * moveToInsertRow().
    */
    public void moveToInsertRow () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * moveToCurrentRow().
    */
    public void moveToCurrentRow () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getStatement().
    */
    public Statement getStatement () throws SQLException {
       return null ;
    }

	public Object getObject (int i, Map map) throws SQLException {
		if (isCurrentRowValid()) {
	    	// Cursor positions are 1-based and rowsList is 0-based, hence the minus one.
	    	Row r = (Row)rowsList.get(currentRow-1);
            // Returns the first element of the raw values for the column and ignores the map.
            return r.getValues(i, FlattenResultSet.FORMAT_FORMATTED)[0]; 
		}
		return null;
	}
	
   /**
    * getRef(i).
    */
    public Ref getRef (int i) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBlob(i).
    */
    public Blob getBlob (int i) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getClob(i).
    */
    public Clob getClob (int i) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getArray(i).
    */
    public Array getArray (int i) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getObject(colName, map).
    */
    public Object getObject (String colName, Map map) throws SQLException {
       // The map argument is ignored and the lookup is made by column name.
       return getObject(findColumn(colName));
    }

   /**
    * getRef(colName).
    */
    public Ref getRef (String colName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBlob(colName).
    */
    public Blob getBlob (String colName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getClob(colName).
    */
    public Clob getClob (String colName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getArray(colName).
    */
    public Array getArray (String colName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDate(columnIndex, cal).
    */
    public Date getDate (int columnIndex, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDate(columnName, cal).
    */
    public Date getDate (String columnName, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTime(columnIndex, cal).
    */
    public Time getTime (int columnIndex, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTime(columnName, cal).
    */
    public Time getTime (String columnName, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTimestamp(columnIndex, cal).
    */
    public Timestamp getTimestamp (int columnIndex, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTimestamp(columnName, cal).
    */
    public Timestamp getTimestamp (String columnName, Calendar cal) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getURL(columnIndex).
    */
    public URL getURL (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getURL(columnName).
    */
    public URL getURL (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateRef(columnIndex, x).
    */
    public void updateRef (int columnIndex, Ref x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateRef(columnName, x).
    */
    public void updateRef (String columnName, Ref x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBlob(columnIndex, x).
    */
    public void updateBlob (int columnIndex, Blob x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateBlob(columnName, x).
    */
    public void updateBlob (String columnName, Blob x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateClob(columnIndex, x).
    */
    public void updateClob (int columnIndex, Clob x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateClob(columnName, x).
    */
    public void updateClob (String columnName, Clob x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateArray(columnIndex, x).
    */
    public void updateArray (int columnIndex, Array x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * updateArray(columnName, x).
    */
    public void updateArray (String columnName, Array x) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * next().
    */
    public boolean next () throws SQLException {
    	// Advances and then clamps. Calling next past the end leaves the cursor at numRows+1
    	// rather than moving it further.
    	currentRow++;
		return isCurrentRowValid();
    }

   /**
    * close().
    */
   public void close () throws SQLException {
	   // Closing releases the metadata, and the session and the server connection when this
	   // result set opened them from host and port; a connection or session passed in stays open.
	   if (flatMetadata != null) {
        if (flatMetadata instanceof FlattenResultSetMetadata)
		    ((FlattenResultSetMetadata) flatMetadata).close();
       }
	   if (_cx != null) {
		   try {
			   _session.Close();
		   } catch (GenericError e) {
			   throw new SQLException(extractMessage(e));
		   } finally {
			   _cx.close();
			   _cx = null;
			   _connection = null;
			   _session = null;
		   }
	   }
	}

   /**
    * wasNull().
    */
    public boolean wasNull () throws SQLException {
        return false;
	}

   /**
    * getString(columnIndex).
    */
    public String getString (int columnIndex) throws SQLException {
    	
    	if (isCurrentRowValid()) {
	    	Row r = (Row)rowsList.get(currentRow-1);
	 		// For the formatted formats this returns the server's formatted string. Otherwise it
	 		// returns toString of the raw value, taken from the raw list, or null for a null value.
	 		if((this.cellValueFormat == FORMAT_FORMATTED) || 
                            (this.cellValueFormat == FORMAT_RAWANDFORMATTED) ||
                            (this.cellValueFormat == FORMAT_FORMATTEDNOEMPTY) ||
                            (this.cellValueFormat == FORMAT_RAWANDFORMATTEDNOEMPTY))
				return r.getFormattedValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0]; 
			else
	    		return  Objects.toString(r.getValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0], null);
    	}
    	// Off a valid row this returns null.
    	return null;
    }

   /**
    * getBoolean(columnIndex).
    */
    public boolean getBoolean (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getByte(columnIndex).
    */
    public byte getByte (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getShort(columnIndex).
    */
    public short getShort (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getInt(columnIndex).
    */
    public int getInt (int columnIndex) throws SQLException {

        if (isCurrentRowValid()) {
	    	Row r = (Row)rowsList.get(currentRow-1);
	    	// The raw cell must hold an Integer, that is a type-3 cell read in a raw format. Any
	    	// other cell fails the cast.
	    	return ((Integer)r.getValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0]).intValue();
    	}
    	// Off a valid row this returns 0 instead of throwing.
    	return 0;
    }

   /**
    * getLong(columnIndex).
    */
    public long getLong (int columnIndex) throws SQLException {
    	
    	if (isCurrentRowValid()) {
	    	Row r = (Row)rowsList.get(currentRow-1);
	    	// Integer cells are widened to long. The cell must hold an Integer, as in getInt.
	    	return ((Integer)(r.getValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0])).longValue();
    	}
    	return 0;
    }

   /**
    * getFloat(columnIndex).
    */
    public float getFloat (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDouble(columnIndex).
    */
    public double getDouble (int columnIndex) throws SQLException {
    	
    	if (isCurrentRowValid()) {
	    	Row r = (Row)rowsList.get(currentRow-1);
	    	// The raw cell must hold a Double. Unspecified cells in DOUBLE columns come back as
	    	// NaN, not 0.
	    	return (((Double)r.getValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0])).doubleValue();
    	}
    	return 0;
    }

   /**
    * getBigDecimal(columnIndex, scale).
    */
    public BigDecimal getBigDecimal (int columnIndex, int scale) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBytes(columnIndex).
    */
    public byte[] getBytes (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDate(columnIndex).
    */
    public Date getDate (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTime(columnIndex).
    */
    public Time getTime (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTimestamp(columnIndex).
    */
    public Timestamp getTimestamp (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getAsciiStream(columnIndex).
    */
    public InputStream getAsciiStream (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getUnicodeStream(columnIndex).
    */
    public InputStream getUnicodeStream (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBinaryStream(columnIndex).
    */
    public InputStream getBinaryStream (int columnIndex) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getString(columnName).
    */
   public String getString (String columnName) throws SQLException {
       return getString(findColumn(columnName));
    }

   /**
    * getBoolean(columnName).
    */
    public boolean getBoolean (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getByte(columnName).
    */
    public byte getByte (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getShort(columnName).
    */
    public short getShort (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getInt(columnName).
    */
    public int getInt (String columnName) throws SQLException {
       return getInt(findColumn(columnName));
    }

   /**
    * getLong(columnName).
    */
    public long getLong (String columnName) throws SQLException {
       return getLong(findColumn(columnName));
    }

   /**
    * getFloat(columnName).
    */
    public float getFloat (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDouble(columnName).
    */
    public double getDouble (String columnName) throws SQLException {
       return getDouble(findColumn(columnName));
    }

   /**
    * getBigDecimal(columnName, scale).
    */
    @SuppressWarnings("deprecation")
	public BigDecimal getBigDecimal (String columnName, int scale) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBytes(columnName).
    */
    public byte[] getBytes (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getDate(columnName).
    */
    public Date getDate (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTime(columnName).
    */
    public Time getTime (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getTimestamp(columnName).
    */
    public Timestamp getTimestamp (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getAsciiStream(columnName).
    */
    public InputStream getAsciiStream (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getUnicodeStream(columnName).
    */
    public InputStream getUnicodeStream (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getBinaryStream(columnName).
    */
    public InputStream getBinaryStream (String columnName) throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getWarnings.
    */
    public SQLWarning getWarnings () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * clearWarnings.
    */
   public void clearWarnings () throws SQLException {
		throw throwUnsupportedException();
	}

   /**
    * getCursorName.
    */
   public String getCursorName () throws SQLException {
       throw throwUnsupportedException();
   }

   /**
    * getMetaData.
    */
   public ResultSetMetaData getMetaData () throws SQLException {
       return flatMetadata;
   }

   /**
    * getObject(columnIndex).
    */
    public Object getObject (int columnIndex) throws SQLException {
    	// No cursor check is made here. The list is indexed directly at currentRow-1.
    	Row r = (Row)rowsList.get(currentRow-1);
    	return r.getValues(columnIndex, FlattenResultSet.FORMAT_FORMATTED)[0] ;
    }

   /**
    * getObject(columnName).
    */
    public Object getObject (String columnName) throws SQLException {
    	Row r = (Row)rowsList.get(currentRow-1);
    	return r.getValues(findColumn(columnName), FlattenResultSet.FORMAT_FORMATTED)[0];
    }

   /**
    * findColumn(columnName).
    */
    public int findColumn (String columnName) throws SQLException {
    	// Column lookup depends on the metadata built by executeQuery being a
    	// FlattenResultSetMetadata, whose zero-based index is made 1-based here.
    	return ((FlattenResultSetMetadata)flatMetadata).getColumnIndex(columnName) + 1;
    }

   /**
    * getCharacterStream(columnIndex).
    */
    public Reader getCharacterStream (int columnIndex) throws SQLException {        
        throw throwUnsupportedException();    
    }

    /**
    * getCharacterStream(columnName).
    */
    public Reader getCharacterStream (String columnName) throws SQLException {                
       	throw throwUnsupportedException();   
    }

    /**
    * getBigDecimal(columnIndex).
    */
    public BigDecimal getBigDecimal (int columnIndex) throws SQLException {  
    	throw throwUnsupportedException();
    }

    /**
    * getBigDecimal(columnName).
    */
    public BigDecimal getBigDecimal (String columnName) throws SQLException {
        throw throwUnsupportedException();
    }
    
	/**
	 * Returns an exception when a method is called that is not implemented
	 * @return SQLException
	 */	
	private static SQLException throwUnsupportedException() {
		// Every unsupported method shares this one resource-bundle message, keyed under RB_KEY.
		return new SQLException(RB.getStringResource(RB_KEY, "methodNotSupported.ex.txt")); 
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw throwUnsupportedException();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw throwUnsupportedException();		
	}

	public int getHoldability() throws SQLException {
		throw throwUnsupportedException();
	}

	public boolean isClosed() throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw throwUnsupportedException();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw throwUnsupportedException();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw throwUnsupportedException();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw throwUnsupportedException();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw throwUnsupportedException();		
	}

	public String getNString(int columnIndex) throws SQLException {
		throw throwUnsupportedException();
	}

	public String getNString(String columnLabel) throws SQLException {
		throw throwUnsupportedException();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw throwUnsupportedException();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw throwUnsupportedException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw throwUnsupportedException();		
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw throwUnsupportedException();				
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw throwUnsupportedException();				
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return type.cast(getObject(columnIndex));
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return type.cast(getObject(columnLabel));
	}
}
