package com.ralnoro.storage.jdbc;

import com.ralnoro.MissingValues;
import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.swing.models.TableModelInsertRowSupport;
import com.ralnoro.table.DeleteRowInterface;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.table.InsertRowInterface;
import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.table.TrueRowCountCalculatedInterface;
import com.ralnoro.table.UpdateRowInterface;
import com.ralnoro.text.SASFormat;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.EventObject;
import java.util.Locale;

import javax.sql.RowSet;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Adapts a JDBC query or ResultSet to a Swing TableModel.
 * <p>
 * The TableModel accessors take zero-based row and column indexes.
 * Internally, the class adds one to them to address the one-based JDBC
 * rows and columns.
 * </p>
 */
public class JDBCToTableModelAdapter extends JDBCRowCountAdapter implements TableModel,
                                        DeleteRowInterface, UpdateRowInterface, InsertRowInterface,
                                        TrueRowCountCalculatedInterface, SortableInterface,
                                        FormattedInterface, RawSASNumericValueProvider
{
  /**
   * Prefix for this class's resource keys. Some messages use the superclass prefix instead.
   */
  public static final String RB_KEY = "JDBCToTableModelAdapter.";

  /**
   * Object holding Listeners.
   **/
  protected EventListenerList listenerList = new EventListenerList();

  protected boolean requeryOnNonVisibleChanges;

  protected Locale formatLocale;

  protected ObjectToStringTransform objectToStringTransform;

  protected boolean formattedDataUsed;

  protected boolean sortAllowed;

  protected boolean retrievingFormattedData;

  private TableModelInsertRowSupport insertHelper;

  private boolean isSorted;

  private String[] sortedColumns;

  private int[] sortDirections;

  private String originalQueryStatement;

  private boolean isSortColumnNamesQuoted;

  /**
   * Constructor for a JDBCToTableModelAdapter object
   * @serial exclude
   */
  public JDBCToTableModelAdapter()
  {
    this(null,
         null);
  }

  /**
   * Constructor for this table model
   * @param rs a ResultSet
   * @serial exclude
   */
  public JDBCToTableModelAdapter(ResultSet rs)
  {
    super(rs);
    requeryOnNonVisibleChanges = true;
    initializeLocalVars();
  }

  /**
   * Constructor for a JDBCToTableModelAdapter object
   * @param c a Connection object
   * @param queryStatement A String setting the SQL statement
   * @serial exclude
   */
  public JDBCToTableModelAdapter(Connection c,
                                 String queryStatement)
  {
    super(c,
          queryStatement);

    // Saved as the base query for sorting. An adapter built from a ResultSet keeps it null, so it
    // cannot be sorted.
    originalQueryStatement = queryStatement;
    requeryOnNonVisibleChanges = true;
    initializeLocalVars();
  }

  private void initializeLocalVars()
  {
    insertHelper = new TableModelInsertRowSupport();
    // Empty arrays mean unsorted, so the sort getters never return null.
    sortedColumns = new String[0];
    sortDirections = new int[0];
    sortAllowed = true;

    // Starts with the shared default transform and the default locale until setFormatLocale is
    // called.
    objectToStringTransform = ObjectToStringTransform.defaultInstance;
    formatLocale = Locale.getDefault();
  }

  /**
   * Adds the specified listener to receive events produced by the TableModel.
   *
   * @param l a TableModelListener object
   */
  public void addTableModelListener(TableModelListener l)
  {
    listenerList.add(TableModelListener.class, l);
  }

  /**
   * Removes the specified listener from the list of those that receive events
   * produced by the TableModel. Does nothing if the listener was not found in
   * the list of listeners.
   *
   * @param l a TableModelListener object
   */

  public void removeTableModelListener(TableModelListener l)
  {
    listenerList.remove(TableModelListener.class, l);
  }

  /**
   * Sets the value in the cell of the current selected row and column to the
   * object specified in <code>value</code>
   * @param value a Object
   * @param rowIndex The zero-based row number
   * @param columnIndex The zero-based column number
   */
  public void setValueAt(Object value,
                         int rowIndex,
                         int columnIndex)
  {
    rowIndex++;
    columnIndex++;

    try
    {
      if (insertHelper.isUncommittedRowPresent())
      {
        // The helper keeps the uncommitted row number zero-based, while rowIndex is already
        // one-based here, so one is added before comparing. For example, an uncommitted row at 2
        // matches one-based row 3, and that value is stored in the helper instead of the result
        // set.
        if (rowIndex == insertHelper.getUncommittedRowNumber() + 1)
        {
          insertHelper.setValueAt(value,
                                  columnIndex - 1);
        }
        else
        {
          // Rows shown after the uncommitted row do not exist at that position in the result set.
          // The helper maps the zero-based view row to the zero-based result-set row, and the
          // result is turned back into a one-based JDBC row.
          rowIndex = insertHelper.getAdjustedRowNumber(rowIndex - 1) + 1;
          putValueAt(value,
                     rowIndex,
                     columnIndex);
        }
      }
      else
      {
        putValueAt(value,
                   rowIndex,
                   columnIndex);
      }

    }
    catch (SQLException se)
    {
      // The SQLException is kept as the cause of the unchecked exception that TableModel callers
      // receive.
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                "setValue.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * Return the name of the column. Can be overridden for custom column headers.
   * @param  index  index of column
   * @return Name
   */
  public String getColumnName(int index)
  {
    // TableModel indexes are zero-based, and JDBC column labels are one-based.
    index++;

    try
    {
      return retrieveColumnLabel(index);
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "getColumnName.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * Return the number of columns.
   * @return Columns
   */
  public int getColumnCount()
  {
    try
    {
      return doCountColumns(0);
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "columnCount.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * Return the class of the column's values; String when formatted data is used.
   * @param  col  a zero-based column number
   * @return the column class
   */
  public Class getColumnClass(int col)
  {
    col++;

    try
    {
      // Formatted mode always reports String, matching what retrieveValueAt returns then.
      if (isFormattedDataUsed())
      {
        return String.class;
      }
      else
      {
        Class cls = retrieveColumnClass(col);
        return cls;
      }
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "columnClass.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
    catch (ClassNotFoundException cnfe)
    {
      // Only the message is kept, and the cause is not attached.
      throw new IllegalStateException(cnfe.getMessage());
    }
  }

  /**
   * Return the Java counterpart column class.
   * @param col a zero-based column number
   * @return java.lang.Class class for the Java coutnerpart
   */
  public Class getUnformattedColumnClass(int col)
  {
    col++;

    try
    {
      Class cls = retrieveColumnClass(col);
      return cls;
    }
    catch (Exception e)
    {
      // fall back to Object if the column class cannot be determined
      return Object.class;
    }
  }

  /**
   * Return the number of rows, including an uncommitted row if one is present.
   * @return Rows
   */
  public int getRowCount()
  {
    // At design time no rows are reported, so no query is touched.
    if (designTime)
      return 0;

    try
    {
      int value = 0;

      // While the full count is not yet computed, and the result can be scrolled or requeried, the
      // model reports only the rows reached so far, at least one batch after the first call.
      // Otherwise the whole count is computed once and cached through maxRowsFound.
      if (!trueRowCountCalculated && (!forwardOnly || resultSetRequeryUsed))
      {
        // How many rows have been retrieved so far
        if (currentMaxRowCount == 0)
        {
          calculateCurrentMaxRowCount(0);
        }

        value = currentMaxRowCount;
      }
      else
      {
        if (!maxRowsFound)
        {
          int oldCount = currentMaxRowCount;
          value = calculateRowCount();
          maxRowsFound = true;
          currentMaxRowCount = value;

          // Tells listeners about rows beyond those already reported. For example, with 50 rows
          // known and 120 counted, rows 50 through 119 are announced as inserted.
          fireModelInsertEvent(oldCount,
                               value - 1);
        }
        else
        {
          value = currentMaxRowCount;
        }
      }

      // Add one for the uncommitted row
      if (insertHelper.isUncommittedRowPresent())
      {
        value++;
      }

      return value;
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "rowCount.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * Return whether the cell is editable.  Used to determine editable cells.
   * @param  row  a zero-based row number
   * @param  col  a zero-based column number
   * @return Is Cell Editable
   */
  public boolean isCellEditable(int row,
                                int col)
  {
    return !isReadOnly();
  }

  /**
   * @beaninfo description: A String delimited array of kept column properties that the Spread Sheet has used to accurately SAS format the data
   */
  public String getColumnInfoUsed()
  {
    return retrieveColumnInfoUsed();
  }

  /**
   * @beaninfo description: A String delimited array of kept column properties that the Spread Sheet has used to accurately SAS format the data
   */
  public void setColumnInfoUsed(String info)
  {
    putColumnInfoUsed(info);
  }

  public static ExtendedBeanInfo getExtendedBeanInfo()
  {
    String[][][] propertyMetadata = new String[][][]
    {{{"Name", "connection"}, {"Hidden", "true"}},
    {{"Name", "model"}, {"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}},
    {{"Name", "uncommittedRowPresent"}, {"Hidden", "true"}},
    {{"Name", "uncommittedRowNumber"}, {"Hidden", "true"}},
    {{"Name", "accurateRowCountAvailable"}, {"Hidden", "true"}},
    {{"Name", "columnClass"}, {"Hidden", "true"}},
    {{"Name", "columnCount"}, {"Hidden", "true"}},
    {{"Name", "columnName"}, {"Hidden", "true"}},
    {{"Name", "rowCount"}, {"Hidden", "true"}},
    {{"Name", "resultSetRequeryUsed"}, {"Expert", "true"}},
    {{"Name", "resultSetType"}, {"Property editor class", "com.ralnoro.beans.editors._BaseDataBeanResultSetTypeEditor"}}};

    ExtendedBeanInfo ebi = new ExtendedBeanInfo();
    ebi.propertyMetadata = propertyMetadata;

    return ebi;
  }

  /**
   * Fires a TableModelEvent to all its listeners.
   *
   * @param row a one-based row number
   * @param column a one-based column number
   */
  public void fireCellEvent(int row,
                            int column)
  {
    // Callers pass one-based JDBC positions, and listeners expect zero-based view positions.
    fireModelEvent(new TableModelEvent(this,
                                       row - 1,
                                       row - 1,
                                       column - 1));
  }

  /**
   * Sends an event to all TableModelListeners.
   * @param event a extended EventObject
   */
  public void fireModelEvent(EventObject event)
  {
    // Only table events go to listeners, and other event types are dropped.
    if (event instanceof TableModelEvent)
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListeners(TableModelListener.class);
      int n = listeners.length;

      for (int i = 0; i < n; i++)
      {
        ((TableModelListener)listeners[i]).tableChanged((TableModelEvent)event);
      }
    }
  }

  /**
   * Sends an event to all TableModelListeners.
   * It is generally a good idea to use this method if the model has changed
   * in such a fashion that it doesn't make sense to try to be more specific.
   */
  public void fireModelEvent()
  {
    // A HEADER_ROW event tells listeners the structure may have changed, so they rebuild
    // everything.
    fireModelEvent(new TableModelEvent(this,
                                       TableModelEvent.HEADER_ROW));
  }

  /**
   * Sends an insert event to all TableModelListeners.
   * @param startRow First row of change
   * @param endRow Last row of change
   */
  protected void fireModelInsertEvent(int startRow,
                                      int endRow)
  {
    fireModelEvent(new TableModelEvent(this,
                                       startRow,
                                       endRow,
                                       TableModelEvent.ALL_COLUMNS,
                                       TableModelEvent.INSERT));
  }

  /**
   * Delete a row from the result set using the ResultSet's <code>deleteRow()</code>.
   *
   * @param index  Zero-based row to delete
   * @throws        UncheckedException Thrown by <code>deleteRow()</code>
   */
  public void deleteRow(int index)
                 throws UncheckedException
  {
    index++;

    if (isReadOnly())
    {
      throw new IllegalStateException(RB.getStringResource("JDBCAdapter.",
                                                           "readOnly.ex.txt"));
    }
    else
    {
      init();

      try
      {
        // index is one-based here. Rows shown after the uncommitted row are mapped to their
        // one-based result-set row before the JDBC cursor moves.
        int resultRow = index;
        if (insertHelper.isUncommittedRowPresent())
        {
          resultRow = insertHelper.getAdjustedRowNumber(index - 1) + 1;
        }
        doAbsolute(resultRow);
        result.deleteRow();

        rowNumber = result.getRow();

        // If the driver shows its own deletes, adjust the counts
        // else requery the database if that flag is set
        // else reset the counts so they are recalculated
        if (!resultSetUsed && conn != null &&
            conn.getMetaData().ownDeletesAreVisible(result.getType()))
        {
          rowCount--;
          currentMaxRowCount--;
        }
        else if (requeryOnNonVisibleChanges && resultSetRequeryUsed &&
                 (((!resultSetUsed && conn != null) ||
                  (resultSetUsed && result instanceof RowSet))))
        {
          // We want to cause an event on the JTable before the fire's below occur because
          // the JTable can get fired with bad info like rowCount == 0
          fireModelEvent(new TableModelEvent(this,
                                             0,
                                             currentMaxRowCount - 1,
                                             TableModelEvent.ALL_COLUMNS,
                                             TableModelEvent.DELETE));
          // disable the max row count numbers
          currentMaxRowCount = 0;
          maxRowsFound = false;
          initialized = false;
          init();
        }
        else
        {
          // disable the max row count numbers
          currentMaxRowCount = 0;
          maxRowsFound = false;
          rowCount = -1;
          isRowCountKnown = false;
        }

        // index is one-based, so the zero-based view row is index - 1.
        fireModelEvent(new TableModelEvent(this,
                                           index - 1,
                                           index - 1,
                                           TableModelEvent.ALL_COLUMNS,
                                           TableModelEvent.DELETE));
      }
      catch (SQLException sqle)
      {
        IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                   "deleteRow.ex.txt"));
        ise.initCause(sqle);
        throw ise;
      }
    } // else
  }

  public boolean isRowDeletionAllowed()
  {
    return !isReadOnly();
  }

  /**
   * @beaninfo description: If the driver reports row changes are not visible, set this to true to requery.
   */
  public boolean isRequeryOnNonVisibleChanges()
  {
    return requeryOnNonVisibleChanges;
  }

  /**
   * @beaninfo description: If the driver reports row changes are not visible, set this to true to requery.
   */
  public void setRequeryOnNonVisibleChanges(boolean requeryOnNonVisibleChanges)
  {
    if (this.requeryOnNonVisibleChanges == requeryOnNonVisibleChanges)
    {
      return;
    }

    this.requeryOnNonVisibleChanges = requeryOnNonVisibleChanges;

    // Reaching this line means the value changed, so the old value is always the inverse of the
    // new one.
    spcs.firePropertyChange("requeryOnNonVisibleChanges",
                            requeryOnNonVisibleChanges ? Boolean.FALSE : Boolean.TRUE,
                            requeryOnNonVisibleChanges ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Can the row count be accurately determined?
   * @return boolean true if row count is accurate
   */
  public boolean isAccurateRowCountAvailable()
  {
    init();

    // A count is accurate only once it has been fully computed, and never for forward-only results
    // that cannot be requeried or that came from a supplied ResultSet.
    if ((!isTrueRowCountCalculated() && !maxRowsFound) ||
        (forwardOnly && !resultSetRequeryUsed) ||
        (resultSetUsed && forwardOnly))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public boolean isRowUpdateAllowed()
  {
    return !isReadOnly();
  }

  /**
   * Insert an uncommitted row - Can be overridden
   * @param row -1 to indicate a before-row insert.  Otherwise this parameter is a zero-based row
   * @see #getUncommittedRowNumber
   * @see #commitUncommittedRow
   */
  public void insertUncommittedRow(int row)
  {
    if (row == -1)
    {
      insertHelper.insertUncommittedRow(this,
                                        row);
    }
    else
    {
      insertHelper.insertUncommittedRow(this,
                                        row);
    }

    // The event reports the zero-based row the helper placed the uncommitted row at.
    fireModelEvent(new TableModelEvent(this,
                                       insertHelper.getUncommittedRowNumber(),
                                       insertHelper.getUncommittedRowNumber(),
                                       TableModelEvent.ALL_COLUMNS,
                                       TableModelEvent.INSERT));
  }

  /**
   * Insert the uncommitted row into the result set - Can be overridden
   * <pre>
   * result.moveToInsertRow();
   * doUpdateCell(col, values[col - 1]);
   * result.insertRow();
   * result.moveToCurrentRow();
   * </pre>
   * @see #getUncommittedRowNumber
   * @see #insertUncommittedRow
   */
  public void commitUncommittedRow()
  {
    Object[] values = insertHelper.commitUncommittedRow(this);

    // Each stored value must pair with a one-based result-set column, so the counts have to match
    // before any update starts.
    int columnCount = getColumnCount();

    // this should never happen
    if (columnCount != values.length)
    {
      throw new IllegalStateException(RB.getStringResource("JDBCAdapter.",
                                                           "unequalLengths.ex.txt"));
    }

    try
    {
      // The cursor must be on the insert row before the cell updates. insertRow then writes it,
      // and moveToCurrentRow returns to the row that was current before.
      result.moveToInsertRow();

      for (int col = 1; col <= columnCount; col++)
      {
        doUpdateCell(col,
                     values[col - 1]);
      }

      result.insertRow();
      result.moveToCurrentRow();

      rowNumber = result.getRow();

      // If the driver shows its own inserts, adjust the counts
      // else requery the database if that flag is set
      // else reset the counts so they are recalculated
      if (!resultSetUsed && conn != null &&
          conn.getMetaData().ownInsertsAreVisible(result.getType()))
      {
        rowCount++;
        currentMaxRowCount++;
      }
      else if (requeryOnNonVisibleChanges && resultSetRequeryUsed &&
               (((!resultSetUsed && conn != null) ||
                (resultSetUsed && result instanceof RowSet))))
      {
        // We want to cause an event on the JTable before the fire's below occur because
        // the JTable can get fired with bad info like rowCount == 0

        fireModelEvent(new TableModelEvent(this,
                                           0,
                                           currentMaxRowCount - 1,
                                           TableModelEvent.ALL_COLUMNS,
                                           TableModelEvent.DELETE));

        currentMaxRowCount = 0;
        maxRowsFound = false;
        initialized = false;

        init();
      }
      else

      {
        // disable the max row count numbers
        currentMaxRowCount = 0;
        maxRowsFound = false;
        rowCount = -1;
        isRowCountKnown = false;
      }

      // getRowCount runs after the counts are updated, so the event covers the rows as they now
      // stand.
      fireModelEvent(new TableModelEvent(this,
                                         0,
                                         getRowCount() - 1));
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "insertRow.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * Cancel the uncommitted row - Can be overridden
   * @see #insertUncommittedRow
   */
  public void cancelUncommittedRow()
  {
    // The row number is read before cancelling, because cancelling clears it in the helper.
    int row = insertHelper.getUncommittedRowNumber();
    insertHelper.cancelUncommittedRow(this);

    fireModelEvent(new TableModelEvent(this,
                                       row,
                                       row,
                                       TableModelEvent.ALL_COLUMNS,
                                       TableModelEvent.DELETE));
  }

  /**
   * Determine if insertion is allowed - Can be overridden
   * @return boolean
   */
  public boolean isRowInsertionAllowed()
  {
    return !isReadOnly();
  }

  /**
   * Can the table be extended a single row only?
   * @return boolean
   */
  public boolean isTableExtendOnly()
  {
    return !isReadOnly();
  }

  /**
   * Which row has not been committed - Can be overridden
   * @return int row
   * @see #insertUncommittedRow
   * @see #commitUncommittedRow
   */
  public int getUncommittedRowNumber()
  {
    return insertHelper.getUncommittedRowNumber();
  }

  /**
   * Is an uncommitted row present?
   * @return boolean true if a row was inserted, but not yet committed
   */
  public boolean isUncommittedRowPresent()
  {
    return insertHelper.isUncommittedRowPresent();
  }

  public void setQueryStatement(String queryStatement)
  {
    // Kept separately because sort appends ORDER BY to this saved text, not to the live statement.
    originalQueryStatement = queryStatement;
    super.setQueryStatement(queryStatement);
  }

  /**
   * @return true if the sort column names are SAS quoted in the SQL string
   */
  public boolean isSortColumnNamesQuoted()
  {
    return isSortColumnNamesQuoted;
  }

  /**
   * @beaninfo description: Causes the sort column names to be SAS quoted in the SQL string
   */
  public void setSortColumnNamesQuoted(boolean isQuoted)
  {
    isSortColumnNamesQuoted = isQuoted;
  }

  /**
   * Request associated data is to be sorted.
   * @param columnNames String array of column names by which the data is to be sorted
   * @param direction Int array of sort directions.  Each of these array elements,
   * which refer to one of the passed in columnNames, should be 0 (ascending) or 1 (descending)
   * @exception SortException Thrown when there is an errror sorting the data
   */
  public void sort(String[] columnNames,
                   int[] direction)
            throws SortException
  {
    if (!isSortAllowed())
    {
      throw new IllegalStateException(RB.getStringResource(RB_KEY,
                                                           "sortNotAllowed.ex.txt"));
    }

    // Each column needs exactly one direction, and the two arrays are indexed together below.
    if (columnNames.length != direction.length)
    {
      throw new SortException();
    }

    for (int i = 0; i < direction.length - 1; i++)
    {
      if ((direction[i] != 0) &&
          (direction[i] != 1))
      {
        throw new SortException();
      }
    }

    // Copies are kept so the caller can change its arrays after the call without changing the
    // reported sort.
    sortedColumns = new String[columnNames.length];
    System.arraycopy(columnNames,
                     0,
                     sortedColumns,
                     0,
                     columnNames.length);
    sortDirections = new int[direction.length];
    System.arraycopy(direction,
                     0,
                     sortDirections,
                     0,
                     direction.length);

    StringBuffer sql = new StringBuffer();

    for (int i = 0; i < columnNames.length; i++)
    {
      String columnName = columnNames[i];

      // Null or empty names are skipped without a separator. If every name is skipped, the SQL
      // stays empty and the unsorted branch below runs.
      if (columnName == null || columnName.length() <= 0)
      {
        continue;
      }

      if (sql.length() != 0)
      {
        sql.append(", ");
      }

      if (isSortColumnNamesQuoted())
      {
        sql.append(quoteSortColumnName(columnNames[i]));
      }
      else
      {
        sql.append(columnNames[i]);
      }

      sql.append(" ");

      // A direction of 0 gives ASC, and any other value gives DESC.
      if (direction[i] == 0)
      {
        sql.append("ASC");
      }
      else
      {
        sql.append("DESC");
      }
    }

    // Only a non-empty clause reissues the query. An empty clause falls through to clearing the
    // sort.
    if (sql.length() != 0)
    {
      init();

      sql.insert(0,
                 " ORDER BY ");

      // Update the query statement to contain the sort clause
      String orderClause = sql.toString();
      // The ORDER BY clause is always appended to the query saved at construction or
      // setQueryStatement, never to the current queryStatement. Repeated sorts therefore replace
      // the clause instead of stacking a second one.
      queryStatement = originalQueryStatement + orderClause;

      try
      {
        if (stmt != null)
        {
          // The sorted query runs on the existing statement. The metadata, type, concurrency and
          // counts below are all refreshed from the new result, because the old values describe
          // the previous result set.
          result = stmt.executeQuery(queryStatement);

          if (result != null)
          {
            meta = result.getMetaData();
            resultSetType = result.getType();
            // set the transient field that determines if this is a forward-only ResultSet
            forwardOnly = (resultSetType == ResultSet.TYPE_FORWARD_ONLY);
            readOnly = (result.getConcurrency() == ResultSet.CONCUR_READ_ONLY);

            // Always re-start at beginning
            rowNumber = 0;
            initialized = true;
            isSorted = true;

            // disable the max row count numbers
            rowCount = -1;
            isRowCountKnown = false;
            maxRowsFound = false;
            currentMaxRowCount = 0;
            // Counts were reset just above, so getRowCount recalculates before the event range is
            // built.
            fireModelEvent(new TableModelEvent(this,
                                               0,
                                               getRowCount() - 1));
          }
        }

        // Reached both when there is no statement and when executing returned no result. Either
        // way the adapter is marked uninitialized and unsorted before the exception is thrown.
        if (stmt == null || result == null)
        {
          initialized = false;
          isSorted = false;

          throw new IllegalStateException(RB.getStringResource("JDBCAdapter.",
                                                               "statementNotExecute.ex.txt"));
        }
      }
      catch (SQLException se)
      {
        // On failure the sort state, counts and query text are rolled back to the unsorted query,
        // so the next init runs the original statement.
        sortedColumns = new String[0];
        sortDirections = new int[0];
        initialized = false;
        isSorted = false;

        maxRowsFound = false;
        currentMaxRowCount = 0;
        queryStatement = originalQueryStatement;

        throw new SortException(se);
      }
    }
    else
    {
      sortedColumns = new String[0];
      sortDirections = new int[0];

      // Clearing a sort only requeries when a sort was in effect. Otherwise an empty sort request
      // changes nothing but the saved arrays.
      if (isSorted)
      {
        maxRowsFound = false;
        currentMaxRowCount = 0;
        queryStatement = originalQueryStatement;

        // init only reruns the query once initialized is false.
        initialized = false;
        init();

        fireModelEvent(new TableModelEvent(this,
                                           0,
                                           getRowCount() - 1));

        // Cleared after the event fires, so listeners that react to it still see the sorted flag
        // set.
        isSorted = false;
      }
    }
  }

  private String quoteSortColumnName(String name)
  {
    String quotedName = name;

    if (name != null && name.length() > 0)
    {
      quotedName = name.replaceAll("'",
                                   "''");
      // Doubles every single quote and wraps the name as a quoted literal with a trailing N. For
      // example, My'Col becomes 'My''Col'N.
      quotedName = new StringBuilder().append("'").append(quotedName).append("'").append("N").toString();
    }

    return quotedName;
  }

  /**
   * Used to determine if a column is sortable.
   * @param columnName String column name to be tested
   * @return boolean true if the colum is sortable, and false if it is not
   */
  public boolean isColumnSortable(String columnName)
  {
    // A supplied ResultSet has no query to reorder, so none of its columns can be sorted.
    if (resultSetUsed)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Used to determine if this is allowed for this object.
   * @return boolean true if this is allowed, and false if not
   */
  public boolean isSortAllowed()
  {
    // Sorting needs a query to append ORDER BY to, so adapters built on a supplied ResultSet, or
    // without query text, never allow it whatever sortAllowed holds.
    if (resultSetUsed || originalQueryStatement == null ||
        originalQueryStatement.length() == 0)
    {
      return false;
    }
    else
    {
      return sortAllowed;
    }
  }

  /**
   * @beaninfo description: Is sorting of data is allowed
   */
  public void setSortAllowed(boolean sortAllowed)
  {
    if (this.sortAllowed == sortAllowed)
    {
      return;
    }

    this.sortAllowed = sortAllowed;

    spcs.firePropertyChange("sortAllowed",
                            sortAllowed ? Boolean.FALSE : Boolean.TRUE,
                            sortAllowed ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Gets the sortedColumns[] attribute of this adapter
   * @return                 The sortedColumns[] value
   */
  public String[] getSortedColumns()
  {
    return sortedColumns;
  }

  /**
   * Gets the sortedDirections[] attribute of this adapter
   * @return                 The sortedDirections[] value
   */
  public int[] getSortedDirections()
  {
    return sortDirections;
  }

  public String getFormat(int columnIndex)
  {
    // init may leave the adapter uninitialized, for example without a usable query, and then no
    // format can be looked up.
    init();
    if (!initialized)
    {
      throw new IllegalStateException(RB.getStringResource("JDBCAdapter.",
                                                           "initialization.ex.txt"));
    }

    if (meta != null)
    {
      try
      {
        // Metadata is one-based, so the zero-based column index is raised by one.
        return meta.getColumnTypeName(columnIndex + 1);
      }
      catch (SQLException sqle)
      {
        IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                   "getFormat.ex.txt"));
        ise.initCause(sqle);
        throw ise;
      }
    }
    // With no metadata an empty name is returned, and retrieveValueAt treats that as having no
    // format.
    return "";
  }

  /**
   * Return the value in the cell of the current selected row and column.
   * @param row a zero-based row number
   * @param col a zero-based column number
   * @return An Object from a column
   */
  public Object getValueAt(int row,
                           int col)
  {
    // convert to one-based values
    row++;
    col++;

    try
    {
      // Extends the known row count far enough to reach the requested one-based row before it is
      // read.
      if (!isTrueRowCountCalculated() && (!forwardOnly || resultSetRequeryUsed))
      {
        calculateCurrentMaxRowCount(row);
      }

      if (insertHelper.isUncommittedRowPresent())
      {
        // Same one-based against zero-based comparison as in setValueAt. The uncommitted row's
        // value comes from the helper, not the result set.
        if (row == insertHelper.getUncommittedRowNumber() + 1)
        {
          Object insertValue = insertHelper.getValueAt(col - 1);
          // Formatted callers expect a String, so an uncommitted value is turned into text, and
          // null becomes an empty string.
          if (!isFormattedDataUsed() && !retrievingFormattedData)
          {
            return insertValue;
          }
          else
          {
            if (insertValue == null)
            {
              return "";
            }
            else
            {
              return insertValue.toString();
            }
          }
        }
        else
        {
          // Adjust row number for uncommited row
          row = insertHelper.getAdjustedRowNumber(row - 1) + 1;

          return retrieveValueAt(row,
                                 col);
        }
      }
      else
      {
        return retrieveValueAt(row,
                               col);
      }
    }
    catch (SQLException se)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "getValue.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
    catch (Exception e)
    {
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "getValue.ex.txt"));
      ise. initCause(e);
      throw ise;
    }
  }

  /**
   * @beaninfo hidden: true
   */
  public String getFormattedValueAt(int rowIndex,
                                    int columnIndex)
  {
    // This flag makes getValueAt and retrieveValueAt produce Strings even when formatted data is
    // off. The cast below relies on that.
    retrievingFormattedData = true;
    Object value = getValueAt(rowIndex,
                              columnIndex);
    // Reset right after the call so later getValueAt calls return raw objects again.
    retrievingFormattedData = false;
    return (String)value;
  }

  /**
   * @beaninfo hidden: true
   */
  public Object getUnformattedValueAt(int rowIndex,
                                      int columnIndex)
  {
    if (!isFormattedDataUsed())
    {
      return getValueAt(rowIndex,
                        columnIndex);
    }

    // Turn off the flag and get the value, then turn it back on
    formattedDataUsed = false;
    Object value = getValueAt(rowIndex,
                              columnIndex);
    formattedDataUsed = true;

    return value;
  }

  /**
   * Called to retrieve values for cells.  When formatted data is requested,
   * the value is returned as a String.
   */
  protected Object retrieveValueAt(int col,
                                   ResultSet result)
                            throws SQLException
  {
    try
    {
      // Raw values come straight from the superclass. Either formatting flag switches to the
      // String conversions below.
      if (!isFormattedDataUsed() && !retrievingFormattedData)
      {
        return super.retrieveValueAt(col,
                                     result);
      }
      else
      {
        // Do more than just get the string value
        int colType = meta.getColumnType(col);

        // Large-object and structured types are shown by their toString, and null becomes an empty
        // string.
        if (colType == Types.BLOB)
        {
          Blob value = result.getBlob(col);
          if (value != null)
          {
            return value.toString();
          }
          else
          {
            return "";
          }
        }
        else if (colType == Types.CLOB)
        {
          Clob value = result.getClob(col);
          if (value != null)
          {
            return value.toString();
          }
          else
          {
            return "";
          }
        }
        else if (colType == Types.ARRAY)
        {
          Array value = result.getArray(col);
          if (value != null)
          {
            return value.toString();
          }
          else
          {
            return "";
          }
        }
        else if (colType == Types.REF)
        {
          Ref value = result.getRef(col);
          if (value != null)
          {
            return value.toString();
          }
          else
          {
            return "";
          }
        }
        else if (colType == Types.JAVA_OBJECT || colType == Types.STRUCT)
        {
          Object value = result.getObject(col);
          if (value != null)
          {
            return value.toString();
          }
          else
          {
            return "";
          }
        }
        else
        {
          Object rawValue = super.retrieveValueAt(col,
                                                  result);

          String value = null;

          // A missing value in a character column shows as empty, while other types show their
          // missing-value text.
          if (rawValue instanceof MissingValues)
          {
            // a character missing value is shown as an empty string
            if (colType == Types.CHAR || colType == Types.VARCHAR)
            {
              value = "";
            }
            else
            {
              // otherwise use the MissingValues string
              value = (String)objectToStringTransform.transform(rawValue);
            }
          }
          else
          {
            // Use the column's type name as the format
            String format = getFormat(col - 1);   // getFormat is zero based

            // An empty type name means no metadata was available. In that case only numeric and
            // date/time types go through the locale transform.
            if (format.equals(""))
            {
              // Numeric and date/time values are transformed; others use the driver's string
              if ((colType == Types.DOUBLE) || (colType == Types.FLOAT) || (colType == Types.REAL) ||
                  (colType == Types.DATE) || (colType == Types.TIME) || (colType == Types.TIMESTAMP))
              {
                value = (String)objectToStringTransform.transform(rawValue);
              }
              else
              {
                value = result.getString(col);
              }
            }
            else
            {
              // SASFormat may return null if no format is available; then
              // default to the result set's string representation.
              StringBuffer sb = new StringBuffer();
              // The column's type name is looked up as a format for formatLocale. When none is
              // found, the driver's string is used.
              SASFormat sasFormat = SASFormat.getInstance(format,
                                                          formatLocale);
              if (sasFormat != null)
              {
                value = sasFormat.format(rawValue,
                                         sb,
                                         null).toString();
              }
              else
              {
                value = result.getString(col);
              }
            }
          }

          // Every formatted path ends with a non-null String before trimming.
          if (value == null)
          {
            value = "";
          }

          if (isTrimUsed())
          {
            value = value.trim();
          }

          return value;
        }
      }
    }
    catch (SQLException se)
    {
      throw se;
    }
  }

  /**
   * Sets the useFormattedData attribute of the JDBCToTableModelAdapter object
   */
  public void setFormattedDataUsed(boolean useFormattedData)
  {
    if (useFormattedData != formattedDataUsed)
    {
      boolean old = formattedDataUsed;
      formattedDataUsed = useFormattedData;
      // The property event is fired only on a real change, with the old value and its inverse.
      spcs.firePropertyChange("formattedDataUsed",
                              old ? Boolean.TRUE : Boolean.FALSE,
                              old ? Boolean.FALSE : Boolean.TRUE);
    }
  }

  /**
   * Gets the useFormattedData attribute of the JDBCToTableModelAdapter object
   * @return                 The useFormattedData value
   */
  public boolean isFormattedDataUsed()
  {
    return formattedDataUsed;
  }

  /**
   * Sets the formatLocale attribute of the JDBCToTableModelAdapter object
   * @param  locale  The new formatLocale value
   */
  public void setFormatLocale(Locale locale)
  {
    // An identical locale skips the rebuild and the event.
    if (formatLocale != locale)
    {
      Locale oldFormatLocale = formatLocale;
      // A null locale falls back to the default locale, so formatLocale is never left null.
      formatLocale = (locale == null ? Locale.getDefault() : locale);
      objectToStringTransform = new ObjectToStringTransform(locale);

      spcs.firePropertyChange("formatLocale",
                              oldFormatLocale,
                              formatLocale);
    }
  }

  /**
   * Gets the formatLocale attribute of the JDBCToTableModelAdapter object
   * @return    The formatLocale value
   */
  public Locale getFormatLocale()
  {
    return formatLocale;
  }

  /**
   * <br>From RawSASNumericValueProvider
   * @see RawSASNumericValueProvider#getRawSASNumericValue(int rowIndex, int colIndex)
   * <br>Called to retrieve raw SAS numeric values for cells
   * <br>Returns Double.NaN if the value cannot be retrieved.
   */
  public Double getRawSASNumericValue(int rowIndex,
                                      int columnIndex)
  {
    rowIndex++;
    columnIndex++;

    // NaN is the value returned when no number can be retrieved.
    Double value = new Double(Double.NaN);

    try
    {
      // Same row-count extension as in getValueAt, so the requested row is reachable.
      if (!isTrueRowCountCalculated() && (!forwardOnly || resultSetRequeryUsed))
      {
        calculateCurrentMaxRowCount(rowIndex);
      }

      value = retrieveRawSASNumericValue(rowIndex,
                                         columnIndex);

      return value;
    }
    catch (SQLException se)
    {
      value = new Double(Double.NaN);

      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "getValue.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
    catch (Exception e)
    {
      value = new Double(Double.NaN);

      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "getValue.ex.txt"));
      ise.initCause(e);
      throw ise;
    }
    finally
    {
      return value;
    }
  }
}
