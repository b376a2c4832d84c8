package com.ralnoro.storage.olap.embedded;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PerformanceTuning;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.util.Locale;

/**
 * An instance of this interface or a sub-class of it is returned when a SAS
 * MDX method is invoked.
 *
 */
@SASScope(value="ALL")
public class OLAPDataSet implements OLAPDataSetInterface
{
    /**
     * Stored and returned only; nothing in this class uses the connection.
     */
    private Object   connection;
    private Locale   locale;
    private String   queryStatement;
    private boolean  readOnly;
    /**
     * Stored as given; the setter does not check it against the LOCAL (1) and REMOTE (2) values.
     */
    private int      contextType;
    private String   cubeName;
    /**
     * Never null: the constructor substitutes an empty ResultSet, so the delegating methods can
     * call it without a check.
     */
    private ResultSetInterface resultSet;

    /**
     * Starts with an empty ResultSet that has its own new ResultSetMetadata.
     */
    public OLAPDataSet()
        throws OLAPException
    {
    	this(null);
    }

    
    public OLAPDataSet(ResultSetInterface resultSet )
        	throws OLAPException
    {
    	// Passing null creates a new ResultSet, and with it a new ResultSetMetadata, for this data
    	// set alone.
    	this.resultSet = (resultSet == null) ? new ResultSet(): resultSet;
    }

    /**
     * Gets the connection context type of this data set. The
     * MDXConnectionContextTypeInterface class provides field values for determining
     * the type of the connection context. The MDX SAS Embedded Service OLAP API
     * allows the connection context type to have a value of either LOCAL (1)
     * or REMOTE (2). When MDXConnectionContextTypeInterface.LOCAL is returned, this
     * indicates the connection is to a local OLAP service. When the value returned
     * is MDXConnectionContextTypeInterface.REMOTE, then a TCP/IP connection is used
     * when communicating with the MDX OLAP service.
     *
     * @return int This returns an integer which can be compared against the
     * MDXConnectionContextTypeInterface values when determining whether the connection
     * is local or remote.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred in getting the connection context type.
     *
     * @see MDXConnectionContextTypeInterface
     */
    public int getContextType() throws OLAPException { return contextType; }

    /**
     * Sets the connection context type of this data set. The
     * MDXConnectionContextTypeInterface class provides field values for determining
     * the type of the connection context. The MDX SAS Embedded Service OLAP API
     * allows the connection context type to have a value of either LOCAL (1)
     * or REMOTE (2). When MDXConnectionContextTypeInterface.LOCAL is returned, this
     * indicates the connection is to a local OLAP service. When the value returned
     * is MDXConnectionContextTypeInterface.REMOTE, then a TCP/IP connection is used
     * when communicating with the MDX OLAP service.
     *
     * @param contextType An integer that indicates the type of connection
     * context wanted for the connection instance represented by
     * this object.
     * The only supported values are LOCAL (1) and REMOTE (2).
     *
     * @throws OLAPException An OLAPException is thrown to indicate that
     * some error has prevented the setting of the connection context.
     *
     * @see MDXConnectionContextTypeInterface
     */
    public void setContextType(int contextType) throws OLAPException { this.contextType = contextType; }


    /**
     * Gets the Java connection object established between the data set and the OLAP
     * Middle Tier or MidTier. Some JDBC MDX drivers will use this connection when
     * making their requests.
     *
     * @return Object This parameter contains the underlying connection object
     * that may be used by the data set to make its method calls on the MDX MidTier.
     * The values allowed for this parameter include any Java OLAPConnection object.
     *
     * @throws OLAPException This exception is thrown when some error prevents
     * the OLAPConnection object from being returned.
     */
    public Object getConnection() throws OLAPException { return connection; }


    /**
     * Sets the Java connection object established between the data set and the OLAP
     * Middle Tier or MidTier. Some JDBC MDX drivers will use this connection when
     * making their requests.
     *
     * @param connection This parameter contains the underlying connection object
     * that may be used by the data set to make its method calls on the MDX MidTier.
     * The values allowed for this parameter include any Java OLAPConnection object.
     *
     * @throws OLAPException This exception is thrown when some error prevents
     * the connection from being set.
     */
    public void setConnection(Object connection) throws OLAPException { this.connection = connection; }

    /**
     * Gets the locale of the user of the data set.
     *
     * @return Locale the locale of the user of the data set.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred when retrieving the client's locale.
     */
    public Locale getLocale() throws OLAPException { return this.locale; }


    /**
     * Sets the locale of the user of the data set.
     *
     * @param lcid The new locale for the user of the data set.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred when setting the client's locale.
     */
    public void setLocale(Locale lcid) throws OLAPException { locale = lcid; }

    /**
     * Executes the specified MDX query statement.
     *
     * @param query This parameter contains the String object that specifies
     * the MDX SELECT statement to be executed against the data warehouse.
     *
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the query execution.
     */
    public void executeQuery(String query) throws OLAPException { setQueryStatement(query); }

    /**
     * Executes the MDX query statement specified for this data set.
     *
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the query execution.
     */
    public void executeQuery() throws OLAPException { executeQuery(queryStatement); }

    /**
     * Sets the query statement for this data set.
     *
     * @param query This parameter contains the String object that
     * defines the MDX query statement.
     *
     * @throws OLAPException An OLAPException is thrown to indicate a problem
     * occurred in setting the query statement.
     */
    public void setQueryStatement(String query) throws OLAPException { this.queryStatement = query; }


    /**
     * Designates whether or not the cell data in the query grid can be updated
     * in the data warehouse data source.
     * <p>
     * If the <i>readOnly</i> parameter is set to true, then the data warehouse
     * cell is <b>not</b> updatable.
     * If the <i>readOnly</i> parameter is set to false,
     * then the data warehouse cell is updatable.
     * <p>
     * The default is false.
     *
     * @param readOnly This parameter contains the Boolean object that indicates
     * if the cell data is readable or updatable.
     * The allowable values are true (readable) and false (updatable) and the default is false.
     *
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the setting of read/write.
     */
    public void setReadOnly(boolean readOnly) throws OLAPException { this.readOnly = readOnly; }


    /**
     * Gets the Metadata object associated with the database.
     *
     * @return The Metadata Interface for the database.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that some
     * error occurred during the retrieval of the database Metadata.
     */
    public MetadataInterface getDatabaseMetadata() throws OLAPException
    {
    	// The MetadataInterface is not implemented. 
        return null;
    }

    /**
     * Gets a collection of Metadata descriptions of the axes associated with
     * the query statement executed for this data set.
     * All axes excluding the cellset axis will be returned from this method.
     *
     * @return A ResultSetMetadataInterface object instance that has the information on
     * all of the axes present (that were requested by the MDX query statement)
     * excluding the cellset axis.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that
     * the process for retrieving the axes metadata has failed.
     *
     * @see ResultSetInterface
     */
    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
    {
    	// Returns the metadata of the wrapped result set, so changes to it are seen by that result
    	// set.
    	return resultSet.getResultSetMetadata();
    }

    /**
     * Gets the MDX query statement used to create this data set.
     *
     * @return A String object that represents an MDX SELECT statement that was
     * used to create this data set.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * has occurred in retrieving the MDX query statement.
     */
    public String getQueryStatement() throws OLAPException { return queryStatement; }

    /**
     * Gets the read-only status for this data set.
     * The allowable values are true (readable) and false (updatable) and the
     * default is false.
     *
     * @return A Boolean that specifies whether or not the cell data is updateable
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred in retrieving the read only status.
     */
    public boolean isReadOnly() throws OLAPException { return readOnly; }

    /**
     * This method retrieves data from the cells in an array of data values
     * based on ordinal value only.
     *
     * @param beginningCell the first cell ordinal
     * @param endingCell the last cell ordinal
     * @return Object[] This returns the cell values for the ordinals specified by the parameters.
     * @throws OLAPException An OLAPException is thrown to indicate that
     * the process for retrieving the cell value has failed.
     *
     * @see MetadataInterface
     * @see #executeQuery
     * @see ResultSetInterface
     * @see OLAPUtil#calculateCellOrdinal
     * @see OLAPUtil#calculateTupleCoordinates
     *
     */
    public Object[] getCells(long beginningCell, long endingCell)
            throws OLAPException {
        // Ordinal checks and padding of unset cells are done by the wrapped result set.
        return resultSet.getCells( beginningCell, endingCell);
    }

    /**
     * This method retrieves formatted data from the cells in an
     * array of data values based upon the ordinal value only.
     * <P>
     * A formatted value is a Data Object. When performing this formatted cell data request,
     * the Data Object instance passed back is a String. The content of such a
     * String instance is human readable, user friendly, locale sensitive Cell Data.
     *
     * <p>The invoker should pass two numbers to indicate a cell range and the
     * formatted values of that range are returned in a String array.
     * </p>
     *
     * @param beginningCell the first cell ordinal
     * @param endingCell the last cell ordinal
     * @return String[] This returns the formatted cell values for the ordinals specified by the
     * parameters.
     * @throws OLAPException An OLAPException is thrown to indicate that
     * the process for retrieving the formatted cell value has failed.
     *
     * @see MetadataInterface
     * @see #executeQuery
     * @see ResultSetInterface
     * @see OLAPUtil#calculateCellOrdinal
     * @see OLAPUtil#calculateTupleCoordinates
     *
     */
    public String[] getFormattedCells(long beginningCell, long endingCell)
            throws OLAPException {
        // The formatting is done by the wrapped result set; this method only passes the call on.
        return resultSet.getFormattedCells(beginningCell, endingCell);
    }

    /**
     * This method is used to return the cell count for the data grid.  This is calculated by multiplying the size
     * of the tuple arrays from each axis of the query result grid.
     *
     * @return long containing the number of cells in a hypercube object.
     * @see #executeQuery
     * @see TupleInterface
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the identifying the cell count.
     *
     */
    public long getCellCount() throws OLAPException
    { 
    	// The count is worked out on every call from the metadata's current axes and is not
    	// cached.
    	return resultSet.getCellCount();
    }

    /**
     * This method sets cell data located in the query result grid.
     * The cells are stored in the underlying result set.
     * 
     * @param beginningPosition contains ordinal of the first cell to be overwritten (update) or added (insert)
     * @param endingPosition contains ordinal of the last cell to be overwritten (update) or added (insert)
     * @param cellValues contains the values to be saved in the query grid
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the setting of the cell data.
     *
     */
    public void setCells( long beginningPosition, long endingPosition, Object []cellValues ) 
        throws OLAPException
    {
        // Cells are written straight into the wrapped result set; the readOnly flag of this data
        // set is not checked here.
        resultSet.setCells( beginningPosition, endingPosition, cellValues );
    }
    
   
    /**
     * This method sets formatted cell data located in the query result grid.
     * The cells are stored in the underlying result set.
     * 
     * @param beginningPosition contains ordinal of the first cell to be overwritten (update) or added (insert)
     * @param endingPosition contains ordinal of the last cell to be overwritten (update) or added (insert)
     * @param cellValues contains the formatted values to be saved in the query grid
     * @throws OLAPException This exception is thrown when some database access
     * error prevents the setting of the cell data.
     *
     */
    public void setFormattedCells( long beginningPosition, long endingPosition, String[] cellValues ) 
    throws OLAPException
    {
    	// Formatted values go into the same cell store as the raw values and replace them.
    	resultSet.setFormattedCells(beginningPosition, endingPosition, cellValues);
    }



    /*
     * Closes the object instance representing this data set.  Nothing needs
     * to be released.
     */
    public void close() throws OLAPException {} 
    
    /**
     * Gets the name of underlying cube that is associated with this
     * data set.
     *
     * @return the name of the cube represented by this data set.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred in retrieving the name of the cube for the dataset.
     *
     */
    public String getCubeName() throws OLAPException { return cubeName; }

    /**
     * Sets the name of the underlying cube that will be associated with this
     * data set.
     *
     * @param cubeName the name of the cube represented by this data set.
     *
     * @throws OLAPException An OLAPException is thrown to indicate that an error
     * occurred in setting the name of the cube for the dataset.
     *
     */
    public void setCubeName(String cubeName) throws OLAPException { this.cubeName= cubeName; }

    /**
     * This method returns a PerformanceTuning object.
     *
     * @return PerformanceTuning This contains the performance tuning object value being
     * requested.
     *
     * @throws OLAPException This exception is thrown when some error prevents
     * the PerformanceTuning object from being returned.
     *
     * @see PerformanceTuning
     */
    public PerformanceTuning getPerformanceTuning() throws OLAPException {
        // No PerformanceTuning object is kept, so this always returns null.
        return null;
    }


    /**
     * This method sets a PerformanceTuning object.  The value is ignored.
     *
     * @param pt This contains the performance tuning object value being
     * set.
     *
     * @see PerformanceTuning
     */
    public void setPerformanceTuning(PerformanceTuning pt)  {
    }
}
