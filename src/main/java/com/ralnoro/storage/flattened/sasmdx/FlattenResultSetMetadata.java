package com.ralnoro.storage.flattened.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.DataType;
import com.ralnoro.iom.SASMDX.IFlatDataSet;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * ResultSetMetaData for a flattened MDX data set. The column types are derived
 * from the MDX data types of the columns. When the cell values are formatted
 * as strings, every column is reported as a java.sql.Types.CHAR column of
 * class java.lang.String.
 *
 */
@SASScope ("ALL")
public class FlattenResultSetMetadata implements ResultSetMetaData {
    
    // Prefix for this class's resource-bundle keys; message keys are appended to it.
    @SASScope public final static String RB_KEY =
        "FlattenResultSetMetadata."; // NOI18N
    
    // Slot positions in each column's info list. Entries are added in this order with
    // ArrayList.add(index, value), so each index must equal the list size at the moment it is
    // added. Renumbering these, or reordering the adds, makes add throw IndexOutOfBoundsException,
    // which the constructor turns into a bare SQLException.
    private static int COLUMN_INDEX         = 0;
    private static int LONG_HEADING         = 1;
    private static int SHORT_HEADING        = 2;
    private static int DATA_TYPE            = 3;
    private static int COLUMN_TYPE          = 4;
    private static int COLUMN_TYPE_NAME     = 5;
    private static int COLUMN_CLASS_NAME    = 6;
    // Every column gets 0 here, so getColumnDisplaySize always reports 0.
    private static int MAX_SIZE             = 7;    // always initialized to 0
    private static int COLUMN_LABEL         = 8;
    // Slot 9 exists only when a format string was supplied for the column. getColumnTypeName tells
    // the two cases apart by list size: 10 entries means a format is present, 9 means none.
    private static int COLUMN_FORMAT        = 9;    // only set if format strings are given
    
    // The value 1 means cell values are delivered as formatted strings, and initDataTypeInfo then
    // reports every column as CHAR/String whatever its MDX type.
    private int cellValueFormat;
    private IFlatDataSet _flatDataSet = null;
    private java.util.LinkedHashMap columnList = null;
    // -1 means the column info has not been built yet. The getList methods check for it and build
    // the info on demand.
    private int numCols = -1;
    
    // Reads all column metadata from the data set up front. Any failure, including a data set that
    // is not an IFlatDataSet_1_2, surfaces as an SQLException with no message or cause.
    @SASScope public FlattenResultSetMetadata(IFlatDataSet flatDataSet,
            int cellValueFormat, String[] formatStrings)
            throws java.sql.SQLException {
        
        _flatDataSet = flatDataSet;
        this.cellValueFormat = cellValueFormat;
        initializeColumnInfo(formatStrings);
    }
    
    // Builds columnList: zero-based Integer key mapped to the column's info list, in column order.
    // Called with null format strings from the lazy path in getList.
    private void initializeColumnInfo(String[] formatStrings)
            throws java.sql.SQLException {
        try {
            
            com.ralnoro.iom.SASIOMDefs.StringSeqHolder _columnHeading = new
                    com.ralnoro.iom.SASIOMDefs.StringSeqHolder ();
            com.ralnoro.iom.SASIOMDefs.StringSeqHolder _columnShortHeading = new
                    com.ralnoro.iom.SASIOMDefs.StringSeqHolder ();
            
            com.ralnoro.iom.SASMDX.DataTypeSeqHolder _columnDataType = new
                    com.ralnoro.iom.SASMDX.DataTypeSeqHolder ();
            com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder
                    _rectangularStorageColumnHeading = new
                    com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder ();
            com.ralnoro.iom.SASIOMDefs.LongSeqHolder _columnMaxSize = new
                    com.ralnoro.iom.SASIOMDefs.LongSeqHolder ();
            com.ralnoro.iom.SASIOMDefs.StringSeqHolder _columnLabel = new
                    com.ralnoro.iom.SASIOMDefs.StringSeqHolder();
                            ((com.ralnoro.iom.SASMDX.IFlatDataSet_1_2) _flatDataSet).GetColumnInfo_3
                            (0,                    //scope
                             -1,                    //preferredMaxSize
                             _columnHeading,            //columnHeading
                             _columnShortHeading,    //columnShortHeading
                             _columnDataType,        //columnDataType
                             _columnMaxSize,        //columnMaxSize
                             _columnLabel);            //columnLabel
            
            // The column count comes from the heading array. The other returned arrays are indexed
            // with the same i, so each must be at least this long, or the loop throws and the
            // whole build fails.
            numCols = _columnHeading.value.length;
            
            String colName[] = _columnHeading.value;
            
            // LinkedHashMap keeps insertion order, so iterating values visits columns in index
            // order. getList(String) relies on this to return the lowest matching column.
            columnList = new java.util.LinkedHashMap(numCols);
            
            for (int i=0; i<numCols; i++) {
                // Initial capacity 9 fits a column without a format string. A column with a format
                // string grows the list to 10.
                List colInfoList = new ArrayList(9);
                Integer colindex = new Integer(i);
                colInfoList.add(COLUMN_INDEX, colindex);
                // Has no explicit index; it lands in slot 1 (LONG_HEADING) only because the list
                // holds exactly one entry at this point.
                colInfoList.add(_columnHeading.value[i]);    // long heading
                // Slot 2 is filled from the short heading array, and getColumnName reads
                // slot 2.
                colInfoList.add(SHORT_HEADING, _columnShortHeading.value[i]);
                colInfoList.add(DATA_TYPE, _columnDataType.value[i]);
                // Must run after DATA_TYPE is stored, because it reads that slot. It must also run
                // before MAX_SIZE is added, because it appends slots 4–6.
                colInfoList = initDataTypeInfo(colInfoList);
                colInfoList.add(MAX_SIZE, new Integer(0));
                colInfoList.add(COLUMN_LABEL, _columnLabel.value[i]);
                // Format strings are optional and may be shorter than the column count. Columns
                // past the end of the array get no slot 9, so they fall back to the type name in
                // getColumnTypeName.
                if (formatStrings != null && i < formatStrings.length) {
                    colInfoList.add(COLUMN_FORMAT, formatStrings[i]);
                }
                columnList.put(colindex,colInfoList);
            }
        } catch (Exception e) {
            // Every exception, including runtime ones, is replaced by an SQLException without
            // message or cause. Partial state may remain: numCols can already be set while
            // columnList is incomplete.
            throw new java.sql.SQLException();
        }
    }
    
    
    /*
     * Gets the column info list of a column.
     *
     * @param colIndex the first column is 1, the second is 2
     */
    private List getList(int colIndex) throws java.sql.SQLException  {
        if (numCols == -1) {
            // Reached only if initialization never ran. The rebuild uses no format strings, so no
            // column will carry a format slot afterwards.
            initializeColumnInfo(null);
        }
        Integer idx = new Integer(colIndex-1);
        List retList = null;
        if (columnList.containsKey(idx)) {
            retList = (List) columnList.get(idx);
        }
        return retList;
    }
    
    /*
     * Gets the column info list that contains the given column name.
     *
     * @param columnName the column name
     */
    private List getList(String columnName) throws java.sql.SQLException  {
        if (numCols == -1) {
            initializeColumnInfo(null);
        }
        List retList = null;
        Iterator iter = columnList.values().iterator();
        while (iter.hasNext()) {
            List aList = (List) iter.next();
            if (aList.contains(columnName)) {
                retList = aList;
                break;
            }
        }
        return retList;
    }
    
    
    /**
     * Closes the underlying flat data set. The column information held by
     * this object remains unaffected.
     *
     */
    public void close() {
        try	{
            _flatDataSet.Close();
        }
        catch(Exception e) {
            // Dump the exception stack.
            e.printStackTrace();
        }
    }
    
    
    // ResultSetMetaData interface methods
    
    /**
     * What's a column's table's schema? This does not apply to MDX data
     * sources, since there is no schema concept, so the method always returns
     * null.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return null
     * @exception SQLException if a database access error occurs
     */
    public String getSchemaName(int column) throws java.sql.SQLException {
        return null;
    }
    
    /**
     * Is this column searchable?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always true
     * @exception SQLException if a database access error occurs
     */
    public boolean isSearchable(int column) throws java.sql.SQLException {
        return(true);
    }
    
    /**
     * What's a column's number of decimal digits?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always 0
     * @exception SQLException if a database access error occurs
     */
    public int getPrecision(int column) throws java.sql.SQLException {
        return 0;
    }
    
    /**
     * Is the column possibly auto increment?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always true
     * @exception SQLException if a database access error occurs
     */
    public boolean isAutoIncrement(int column) throws java.sql.SQLException {
        return (true);
    }
    
    /**
     * Is it possible for a write on the column to succeed?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always false
     * @exception SQLException if a database access error occurs
     */
    public boolean isWritable(int column) throws java.sql.SQLException {
        return false;
    }
    
    /**
     * What's the column's table's catalog name?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return null
     * @exception SQLException if a database access error occurs
     */
    public String getCatalogName(int column) throws java.sql.SQLException {
        return null;
    }
    
    /**
     * What's the column's normal max width in chars?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return max width
     * @exception SQLException if a database access error occurs
     */
    public int getColumnDisplaySize(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        return ((Integer) colInfoList.get(MAX_SIZE)).intValue();
    }
    
    /**
     * What's a column's name?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return column name
     * @exception SQLException if a database access error occurs
     */
    public String getColumnName(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        // Slot 2 is SHORT_HEADING.
        return (String) colInfoList.get(2);
    }
    
    /**
     * What's a column's table name?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return null
     * @exception SQLException if a database access error occurs
     */
    public String getTableName(int column) throws java.sql.SQLException {
        return null;
    }
    
    /**
     * Is a column definitely writable?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always false
     * @exception SQLException if a database access error occurs
     */
    public boolean isDefinitelyWritable(int column)
            throws java.sql.SQLException {
        return false;
    }
    
    /*
     * What's a column's data source specific type name?
     * This is the format string if one was given, otherwise the type name
     * set during initialization.
     *
     * @param column the first column is 1, the second is 2
     * @return column type name
     * @exception SQLException if a database access error occurs
     */
    public String getColumnTypeName(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        // A size of 10 is only possible when slot 9 (COLUMN_FORMAT) was added during
        // initialization.
        if (colInfoList.size()> 9) { // format string has been set
            return (String) colInfoList.get(COLUMN_FORMAT);
        } else { // type name set during initialization
            return (String) colInfoList.get(COLUMN_TYPE_NAME);
        }
    }
    
    /**
     * Is a column's value case sensitive?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always true
     * @exception SQLException if a database access error occurs
     */
    public boolean isCaseSensitive(int column) throws java.sql.SQLException {
        return(true);
    }
    
    /**
     * Is a column definitely not writable?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always true
     * @exception SQLException if a database access error occurs
     */
    public boolean isReadOnly(int column) throws java.sql.SQLException {
        return (true);
    }
    
    /**
     *  What's a column's number of decimal digits.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return always 0
     * @exception SQLException if a database access error occurs
     */
    public int getScale(int column) throws java.sql.SQLException {
        return(0);
    }
    
    /**
     * All numeric data in the MDX data source can be represented as Doubles.
     * This method always returns true.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return true
     * @exception SQLException if a database access error occurs
     */
    public boolean isSigned(int column) throws java.sql.SQLException {
        return(true);
    }
    
    /**
     * Does a column always contain a non-null value? This method always
     * returns columnNoNulls.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return columnNoNulls
     * @exception SQLException if a database access error occurs
     */
    public int isNullable(int column) throws java.sql.SQLException {
        // Reported for every column regardless of the data; columnNoNulls is inherited from
        // ResultSetMetaData.
        return columnNoNulls;
    }
    
    /**
     * Is a column a cash value? MDX Server does not support this concept.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return false
     * @exception SQLException if a database access error occurs
     */
    public boolean isCurrency(int column) throws java.sql.SQLException {
        return (false);
    }
    
    /**
     *  What's the number of columns in the ResultSet?
     *
     * @return the number
     * @exception SQLException if a database access error occurs
     */
    public int getColumnCount() throws java.sql.SQLException {
        // Returns the value set by initialization without triggering the lazy build.
        return(numCols);
    }
    
    /**
     * What's the column selected class String?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return the column selected class name.
     * @exception SQLException if a database access error occurs
     */
    public String getColumnClassName(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        return (String) colInfoList.get(COLUMN_CLASS_NAME);
    }
    
    /**
     * What's a column's suggested title for use in printouts and
     * displays?
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return column label
     * @exception SQLException if a database access error occurs
     */
    public String getColumnLabel(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        return (String) colInfoList.get(COLUMN_LABEL);
    }
    
    /**
     * What's a column's SQL type? This is the type converted from the MDX
     * data type during initialization.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return column type
     * @exception SQLException if a database access error occurs
     */
    public int getColumnType(int column) throws java.sql.SQLException {
        List colInfoList = getList(column);
        return ((Integer) colInfoList.get(COLUMN_TYPE)).intValue();
    }
    
    // Not part of ResultSetMetaData. Returns the zero-based index, unlike the 1-based parameters
    // of the JDBC methods. Matching follows getList(String), so the name may hit any slot, not
    // only a heading.
    public int getColumnIndex(String name) throws java.sql.SQLException {
        List colInfoList = getList(name);
        return ((Integer) colInfoList.get(COLUMN_INDEX)).intValue();
    }
    
    // adds the SQL type, type name and class name for the column's MDX
    // data type
    private List initDataTypeInfo(List colInfoList) {
        DataType myType = (DataType) colInfoList.get(DATA_TYPE);
        // String formatting overrides the MDX type. For example, a double column is then reported
        // as Types.CHAR, "String", java.lang.String.
        if (cellValueFormat == 1)  { // cell values formatted as strings
            colInfoList.add(COLUMN_TYPE, new Integer(Types.CHAR));
            colInfoList.add(COLUMN_TYPE_NAME,"String");
            colInfoList.add(COLUMN_CLASS_NAME,"java.lang.String");
        } else {
            // Dispatches on the integer value of the MDX DataType. Any value outside 0–5 is
            // treated like a string column.
            int idx = myType.value();
            switch (idx) {
                case 0: // unspecified
                    colInfoList.add(COLUMN_TYPE, new Integer(Types.JAVA_OBJECT));
                    colInfoList.add(COLUMN_TYPE_NAME,"Unspecified");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.Object");
                    break;
                case 1: // string
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.CHAR));
                    colInfoList.add(COLUMN_TYPE_NAME,"String");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.String");
                    break;
                case 2: // double
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.DOUBLE));
                    colInfoList.add(COLUMN_TYPE_NAME,"Double");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.Double");
                    break;
                case 3: // long
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.BIGINT));
                    colInfoList.add(COLUMN_TYPE_NAME,"Long");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.Long");
                    break;
                case 4: // short
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.SMALLINT));
                    colInfoList.add(COLUMN_TYPE_NAME,"Short");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.Short");
                    break;
                case 5: // boolean
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.BOOLEAN));
                    colInfoList.add(COLUMN_TYPE_NAME,"Boolean");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.Boolean");
                    break;
                default:
                    colInfoList.add(COLUMN_TYPE,new Integer(Types.CHAR));
                    colInfoList.add(COLUMN_TYPE_NAME,"String");
                    colInfoList.add(COLUMN_CLASS_NAME,"java.lang.String");
            }
        }
        return colInfoList;
    }
    
    
    // Added methods for JDBC 4.0
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Always null, for every interface asked, including this class itself.
        return null;
    }
    
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException  {
        return false;
    }
    
}
