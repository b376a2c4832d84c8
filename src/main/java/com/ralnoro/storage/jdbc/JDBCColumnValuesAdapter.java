package com.ralnoro.storage.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the adapters whose elements are rows (lists, combo boxes, trees): a value can be one
 * column of a row or, when all column values are retrieved, the whole row as a map of
 * upper-cased column names to values.
 */
public abstract class JDBCColumnValuesAdapter extends JDBCRowCountAdapter
{
  /** Whether a retrieved value is the whole row (a Map) instead of one column. */
  protected boolean retrieveAllColumnValues;

  /**
   * @param result the result to adapt
   */
  public JDBCColumnValuesAdapter(ResultSet result)
  {
    super(result);
  }

  /**
   * @param conn the connection to run the query on
   * @param queryStatement the query
   */
  public JDBCColumnValuesAdapter(Connection conn, String queryStatement)
  {
    super(conn, queryStatement);
  }

  protected void initializeData()
  {
    super.initializeData();
    // Called from the superclass constructor. The field has no initializer, so this value is not
    // overwritten afterwards.
    retrieveAllColumnValues = false;
  }

  public boolean isRetrieveAllColumnValues()
  {
    return retrieveAllColumnValues;
  }

  /**
   * @return the whole current row as a map when all column values are retrieved, else the
   *         one-based column's value
   */
  protected Object retrieveValueAt(int col, ResultSet result) throws SQLException
  {
    // In this mode col is ignored and the whole current row is returned.
    if (retrieveAllColumnValues)
      return getColumnValuesMap(result);
    return super.retrieveValueAt(col, result);
  }

  /**
   * @return the current row of <code>result</code> as a map of upper-cased column names to
   *         values
   */
  protected Map getColumnValuesMap(ResultSet result) throws SQLException
  {
    ResultSetMetaData md = result.getMetaData();
    int columnCount = md.getColumnCount();
    Map map = new HashMap(columnCount);
    for (int i = 1; i <= columnCount; i++)
      map.put(md.getColumnName(i).toUpperCase(), super.retrieveValueAt(i, result));
    return map;
  }
}
