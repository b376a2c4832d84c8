package com.ralnoro.storage.jdbc;

import com.ralnoro.beans.Util;
import com.ralnoro.table.TrueRowCountCalculatedInterface;

import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EventObject;

import javax.sql.RowSet;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Base of the Swing model adapters over a JDBC query or a supplied ResultSet: runs the query,
 * moves the cursor to one-based rows, counts rows (all at once, or as they are reached, a
 * batch at a time), reads and updates cell values and column metadata.
 * <p>
 * A forward-only result is read forward only; reaching an earlier row runs the query again
 * (or executes a supplied RowSet again) when requerying is allowed.
 * </p>
 */
public abstract class JDBCRowCountAdapter implements TrueRowCountCalculatedInterface
{
  /** Prefix of the messages shared by the adapters. */
  public static final String RB_KEY = "JDBCAdapter.";

  /** Number of rows counted ahead of the row asked for when rows are counted as reached. */
  protected static final int ROW_BATCH = 50;

  /** This package's messages, reachable as a member of every adapter (e.g. JDBCToListModelAdapter.RB). */
  protected static class RB extends com.ralnoro.storage.jdbc.RB
  {
  }

  /** At design time no query is run and the models are empty. */
  protected boolean designTime = Util.isDesignTime();

  protected Connection conn;
  protected String queryStatement;
  protected Statement stmt;
  protected ResultSet result;
  protected ResultSetMetaData meta;

  /** Result set type asked for when the query runs; after it ran, the type the driver gave. */
  protected int resultSetType;
  /** Concurrency asked for when the query runs. */
  protected int resultSetConcurrency;
  /**
   * Both flags come from the result the driver returned in init, not from the requested settings.
   */
  protected boolean forwardOnly;
  protected boolean readOnly;

  /** One-based row the cursor is on; 0 before the first row, -1 when past the end or unknown. */
  protected int rowNumber;
  /** Whether the query ran (or the supplied result was read) and meta is set. */
  protected boolean initialized;
  /** Whether the adapter works on a supplied ResultSet instead of a query. */
  protected boolean resultSetUsed;
  /** Whether the query (or a supplied RowSet) may be run again, e.g. to go back in a forward-only result. */
  protected boolean resultSetRequeryUsed;
  /** Whether the whole row count is calculated at once instead of as rows are reached. */
  protected boolean trueRowCountCalculated;
  /** Rows known so far when rows are counted as reached. */
  protected int currentMaxRowCount;
  /** Whether currentMaxRowCount has reached the last row. */
  protected boolean maxRowsFound;
  /** The whole row count once isRowCountKnown, else -1. */
  protected int rowCount;
  /**
   * Set together with rowCount; false until a full count has been read or calculated.
   */
  protected boolean isRowCountKnown;
  /** Whether string values lose leading and trailing blanks. */
  protected boolean trimUsed;

  protected String columnInfoUsed;

  protected SwingPropertyChangeSupport spcs = new SwingPropertyChangeSupport(this);

  /**
   * @param rs the result to adapt
   */
  public JDBCRowCountAdapter(ResultSet rs)
  {
    // Called from the constructor, so an override runs before the subclass's own field
    // initializers.
    initializeData();
    result = rs;
    // In this mode init never creates a statement, and going back in a forward-only result needs a
    // RowSet.
    resultSetUsed = true;
  }

  /**
   * @param c the connection to run the query on
   * @param queryStatement the query
   */
  public JDBCRowCountAdapter(Connection c, String queryStatement)
  {
    initializeData();
    conn = c;
    this.queryStatement = queryStatement;
  }

  /**
   * Sets the defaults: scroll-insensitive, read-only results, requerying allowed, rows counted
   * as reached, no trimming.
   */
  protected void initializeData()
  {
    resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
    resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    resultSetRequeryUsed = true;
    trueRowCountCalculated = false;
    trimUsed = false;
    rowCount = -1;
  }

  /** Sends the event to the model's listeners. */
  public abstract void fireModelEvent(EventObject event);

  /** Tells the model's listeners that everything may have changed. */
  public abstract void fireModelEvent();

  /** Tells the model's listeners that a cell changed (one-based row and column). */
  public abstract void fireCellEvent(int row, int column);

  /**
   * Runs the query (or takes the supplied result) unless that is done; the row count is then
   * counted again when asked for. Does nothing at design time or without a connection and query
   * (or result): the adapter then stays uninitialized.
   *
   * @throws IllegalStateException when the query fails
   */
  protected void init()
  {
    // At design time no query is ever run, so the models stay empty.
    if (initialized || designTime)
      return;

    try
    {
      if (resultSetUsed)
      {
        if (result == null)
          return;
        // A RowSet is executed again when it has been read before.
        if (meta != null && result instanceof RowSet)
          ((RowSet)result).execute();
      }
      else
      {
        if (conn == null || queryStatement == null || queryStatement.length() == 0)
          return;
        // The old statement is closed before it is replaced, which also closes its result.
        if (stmt != null)
          stmt.close();
        stmt = conn.createStatement(resultSetType, resultSetConcurrency);
        if (stmt == null)
          return;
        result = stmt.executeQuery(queryStatement);
      }
      meta = result.getMetaData();
      // The driver may give a different type than was asked for, so forwardOnly is decided from
      // the type actually given.
      resultSetType = result.getType();
      forwardOnly = (resultSetType == ResultSet.TYPE_FORWARD_ONLY);
      readOnly = (result.getConcurrency() == ResultSet.CONCUR_READ_ONLY);
      // A fresh result sits before its first row, and any earlier count no longer applies.
      rowNumber = 0;
      rowCount = -1;
      isRowCountKnown = false;
      initialized = true;
    }
    catch (SQLException se)
    {
      // The driver's SQLException is kept as the cause.
      IllegalStateException ise = new IllegalStateException(RB.getStringResource(RB_KEY,
                                                                                 "statementNotExecute.ex.txt"));
      ise.initCause(se);
      throw ise;
    }
  }

  /**
   * For callers that need a result: an adapter that could not initialize (design time, no query or
   * no result) gives an SQLException.
   */
  private void checkInitialized() throws SQLException
  {
    init();
    if (!initialized)
      throw new SQLException(RB.getStringResource(RB_KEY, "initialization.ex.txt"));
  }

  /**
   * Moves the cursor to the one-based row.
   *
   * @return false if there is no such row
   */
  protected boolean doAbsolute(int row) throws SQLException
  {
    checkInitialized();

    // Scrollable results jump straight to the row. A failed jump marks the position unknown (-1).
    if (!forwardOnly)
    {
      boolean onRow = result.absolute(row);
      rowNumber = onRow ? row : -1;
      return onRow;
    }

    if (row == rowNumber)
      return true;

    // -1 means past the end or unknown, so, like an earlier row, it needs a restart from the first
    // row.
    if (rowNumber < 0 || row < rowNumber)
    {
      // Only a query or a RowSet can be read again from the start.
      if (!resultSetRequeryUsed || (resultSetUsed && !(result instanceof RowSet)))
        throw new SQLException(RB.getStringResource(RB_KEY, "forwardOnly.ex.txt"));
      // Clearing initialized makes init run the query again and set rowNumber back to 0.
      initialized = false;
      init();
    }

    // Reads forward one row at a time; e.g. going from row 3 to row 10 takes 7 next() calls.
    while (rowNumber < row)
    {
      if (!result.next())
      {
        // Past the last row: the whole count is now known.
        rowCount = rowNumber;
        isRowCountKnown = true;
        // The cursor is past the end, so the next request for any row restarts the query.
        rowNumber = -1;
        return false;
      }
      rowNumber++;
    }
    return true;
  }

  /**
   * @return the number of rows of the result (reading a forward-only result to its end)
   */
  protected int calculateRowCount() throws SQLException
  {
    init();
    if (!initialized)
      return 0;

    if (!isRowCountKnown)
    {
      // A forward-only result can be counted only by reading every row, which leaves the cursor
      // past the end.
      if (forwardOnly)
      {
        // Reading to the end makes doAbsolute record the count.
        doAbsolute(Integer.MAX_VALUE);
      }
      else
      {
        // On an empty result getRow gives 0, so the count is 0. The cursor has moved, so its
        // position is marked unknown.
        result.last();
        rowCount = result.getRow();
        rowNumber = -1;
        isRowCountKnown = true;
      }
    }
    return rowCount;
  }

  /**
   * Counts rows as they are reached: when the one-based row is at or past the rows known so
   * far, the known rows reach one batch beyond it, or the last row.
   */
  protected void calculateCurrentMaxRowCount(int row) throws SQLException
  {
    init();
    // Rows below the known count need no more counting, and once maxRowsFound is set no more rows
    // are read.
    if (!initialized || maxRowsFound || row < currentMaxRowCount)
      return;

    // E.g. with 100 rows known, row 120 gives a target of 170; with 0 known, row 30 gives 80.
    int target = Math.max(row, currentMaxRowCount) + ROW_BATCH;
    // A known count avoids moving the cursor. Otherwise doAbsolute tells whether the target row
    // exists, and it moves the cursor.
    if (isRowCountKnown ? target <= rowCount : doAbsolute(target))
    {
      currentMaxRowCount = target;
    }
    else
    {
      // The target lies past the end, so the full count becomes the known count and counting
      // stops.
      currentMaxRowCount = calculateRowCount();
      maxRowsFound = true;
    }
  }

  /**
   * @return the number of columns from the zero-based column <code>firstColumn</code> on; 0
   *         when there is no result
   */
  protected int doCountColumns(int firstColumn) throws SQLException
  {
    init();
    if (!initialized)
      return 0;
    // With 5 columns and firstColumn 1 this gives 4.
    return meta.getColumnCount() - firstColumn;
  }

  /** @return the label of the one-based column */
  protected String retrieveColumnLabel(int col) throws SQLException
  {
    checkInitialized();
    return meta.getColumnLabel(col);
  }

  /** @return the Java class of the one-based column's values */
  protected Class retrieveColumnClass(int col) throws SQLException, ClassNotFoundException
  {
    checkInitialized();
    // The class named by the driver must be loadable here, else ClassNotFoundException.
    return Class.forName(meta.getColumnClassName(col));
  }

  /** @return the one-based index of the named column */
  protected int retrieveColumnIndex(String columnName) throws SQLException
  {
    checkInitialized();
    return result.findColumn(columnName);
  }

  /**
   * @return the value at the one-based row and column
   */
  protected Object retrieveValueAt(int row, int col) throws SQLException
  {
    // Moves the shared cursor, so the current row changes as a side effect.
    if (!doAbsolute(row))
      throw new SQLException(RB.getStringResource(RB_KEY, "noSuchRow.ex.txt"));
    return retrieveValueAt(col, result);
  }

  /**
   * @return the value of the one-based column in the current row of <code>result</code>,
   *         a string trimmed if trimming is used
   */
  protected Object retrieveValueAt(int col, ResultSet result) throws SQLException
  {
    Object value = retrieveColumnValueAt(col, result);
    if (trimUsed && value instanceof String)
      value = ((String)value).trim();
    return value;
  }

  /**
   * @return the plain value of the one-based column in the current row of <code>result</code>
   */
  protected Object retrieveColumnValueAt(int col, ResultSet result) throws SQLException
  {
    return result.getObject(col);
  }

  /**
   * @return the number at the one-based row and column as a Double; NaN for no row or a value
   *         that is not a number
   */
  protected Double retrieveRawSASNumericValue(int row, int col) throws SQLException
  {
    if (doAbsolute(row))
    {
      // Reads the plain object, without trimming. NaN stands both for a missing row and for a
      // non-numeric value.
      Object value = result.getObject(col);
      if (value instanceof Number)
        return new Double(((Number)value).doubleValue());
    }
    return new Double(Double.NaN);
  }

  /**
   * Stores the value at the one-based row and column through the updatable result.
   */
  protected void putValueAt(Object value, int row, int col) throws SQLException
  {
    // isReadOnly runs the query first if needed; an adapter that could not initialize counts as
    // read-only.
    if (isReadOnly())
      throw new IllegalStateException(RB.getStringResource(RB_KEY, "readOnly.ex.txt"));
    if (!doAbsolute(row))
      throw new SQLException(RB.getStringResource(RB_KEY, "noSuchRow.ex.txt"));
    doUpdateCell(col, value);
    // The change reaches the database only at updateRow, and listeners are told only after it
    // returned.
    result.updateRow();
    fireCellEvent(row, col);
  }

  /**
   * Sets the one-based column of the current (or insert) row; the row is not yet written.
   */
  protected void doUpdateCell(int col, Object value) throws SQLException
  {
    // Null is written as SQL NULL through updateNull.
    if (value == null)
      result.updateNull(col);
    else
      result.updateObject(col, value);
  }

  /**
   * Sets the query; it runs when the model is next used.
   */
  public void setQueryStatement(String queryStatement)
  {
    String old = this.queryStatement;
    this.queryStatement = queryStatement;
    // The new query runs on next use. All counts are reset so that no count from the old result
    // carries over.
    initialized = false;
    rowCount = -1;
    isRowCountKnown = false;
    currentMaxRowCount = 0;
    maxRowsFound = false;
    spcs.firePropertyChange("queryStatement", old, queryStatement);
    fireModelEvent();
  }

  /**
   * @return whether the result cannot be changed (also when there is no result)
   */
  public boolean isReadOnly()
  {
    init();
    return !initialized || readOnly;
  }

  /**
   * Asks for an updatable (false) or read-only (true) result when the query next runs.
   */
  public void setReadOnly(boolean readOnly)
  {
    int concurrency = readOnly ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE;
    // Only a real change forces the query to run again. readOnly itself is updated when the query
    // runs with the new concurrency.
    if (concurrency != resultSetConcurrency)
    {
      resultSetConcurrency = concurrency;
      initialized = false;
      // The old value is the opposite of the new one, since the concurrency just changed.
      spcs.firePropertyChange("readOnly", !readOnly, readOnly);
    }
  }

  /**
   * Sets the result set type asked for when the query next runs.
   */
  public void setResultSetType(int resultSetType)
  {
    int old = this.resultSetType;
    if (old != resultSetType)
    {
      this.resultSetType = resultSetType;
      // The query runs again on next use, and init then resets the row count.
      initialized = false;
      spcs.firePropertyChange("resultSetType", old, resultSetType);
    }
  }

  public void setResultSetRequeryUsed(boolean resultSetRequeryUsed)
  {
    boolean old = this.resultSetRequeryUsed;
    // Takes effect at the next backward move in a forward-only result; the query is not run again
    // now.
    this.resultSetRequeryUsed = resultSetRequeryUsed;
    spcs.firePropertyChange("resultSetRequeryUsed", old, resultSetRequeryUsed);
  }

  public boolean isTrueRowCountCalculated()
  {
    return trueRowCountCalculated;
  }

  public void setTrueRowCountCalculated(boolean trueRowCountCalculated)
  {
    boolean old = this.trueRowCountCalculated;
    this.trueRowCountCalculated = trueRowCountCalculated;
    spcs.firePropertyChange("trueRowCountCalculated", old, trueRowCountCalculated);
  }

  public boolean isTrimUsed()
  {
    return trimUsed;
  }

  protected String retrieveColumnInfoUsed()
  {
    return columnInfoUsed;
  }

  protected void putColumnInfoUsed(String info)
  {
    String old = columnInfoUsed;
    columnInfoUsed = info;
    spcs.firePropertyChange("columnInfoUsed", old, info);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    spcs.addPropertyChangeListener(listener);
  }
}
