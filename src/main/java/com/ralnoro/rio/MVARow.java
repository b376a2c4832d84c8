/*
 * Holds one row's column values, a missing flag per column, an optional array of formatted strings
 * for dual rows, and a bookmark; the constructors differ in what they copy.
 */
package com.ralnoro.rio;

import java.util.Arrays;

class MVARow {
  private byte[] _bookmark = null;
  private final Object[] _rowData;
  private final String[] _dualFormattedData;
  private final boolean _isDual;
  private final boolean[] _missingData;


  public MVARow(int columnCount, boolean isDual) {
    _isDual = isDual;
    _rowData = new Object[columnCount];
    _missingData = new boolean[columnCount];

    if (isDual) {
      _dualFormattedData = new String[columnCount];
    } else {
      _dualFormattedData = null;
    }
  }


  /**
   * Copies the values and missing flags, but the value objects themselves are shared; the copy
   * starts with empty formatted strings and no bookmark.
   */
  public MVARow(MVARow row) {
    _isDual = row._isDual;
    _rowData = Arrays.copyOf(row._rowData, row._rowData.length);
    _missingData = Arrays.copyOf(row._missingData, row._missingData.length);

    if (row._isDual) {
      _dualFormattedData = new String[row._rowData.length];
    } else {
      _dualFormattedData = null;
    }
  }

  /**
   * Clones every array, so the caller's later changes do not reach this row. Bookmark, rowData and
   * missingData must be non-null, and a non-null dualFormattedData makes the row dual.
   */
  public MVARow(byte[] bookmark, Object[] rowData, boolean[] missingData, String[] dualFormattedData) {

    if (dualFormattedData != null) {
      _isDual = true;
      _dualFormattedData = dualFormattedData.clone();
    } else {
      _isDual = false;
      _dualFormattedData = null;
    }

    _rowData = rowData.clone();
    _bookmark = bookmark.clone();
    _missingData = missingData.clone();
  }


  /**
   * Uses the caller's array directly, so its later changes show here; every column starts not
   * missing.
   */
  public MVARow(Object[] row) {
    _rowData = row;
    _isDual = false;
    _missingData = new boolean[row.length];
    _dualFormattedData = null;
  }

  /**
   *
   * @param bookmark pass this as a reference.
   */
  public void setBookmark(byte[] bookmark) {
    _bookmark = bookmark;
  }


  public byte[] getBookmark() {
    return _bookmark;
  }


  public int getBookmarkLength() {
    return _bookmark.length;
  }


  public int size() {
    return _rowData.length;
  }


  /**
   * Unlike add, this also updates the missing flag, and a null value marks the column missing.
   */
  public void setData(int column, Object data) {
    _rowData[column] = data;
    if (data != null) {
      _missingData[column] = false;
    } else {
      _missingData[column] = true;
    }
  }


  public void add(int column, Object data) {
    _rowData[column] = data;
  }


  public Object getData(int column) {
    return _rowData[column];
  }


  public void setMissing(int column, boolean missing) throws IndexOutOfBoundsException {
    _missingData[column] = missing;
  }


  public boolean getMissing(int column) throws IndexOutOfBoundsException {
    return _missingData[column];
  }


  /**
   * Works only on dual rows; otherwise the formatted array is null.
   */
  public void addFormatted(int columnIndex, String data) {
    _dualFormattedData[columnIndex] = data;
  }


  public String getFormatted(int columnIndex) {
    return _dualFormattedData[columnIndex];
  }
}
