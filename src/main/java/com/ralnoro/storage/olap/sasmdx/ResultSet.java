package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.IMDDataSet;
import com.ralnoro.models.CacheException;
import com.ralnoro.models.SparseCache;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.ResultSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

/**
 * The <code>ResultSet</code> provides access to the cells returned by an
 * MDX query.
 * <p>
 * Cell values are read through the <code>SparseCache</code> objects of the
 * parent <code>DataCache</code>.
 */
@SASScope(value = "ALL")
public class ResultSet implements ResultSetInterface
{

	/**
	 * MDX Query statement that was used to return this <code>ResultSet</code>.
	 */
	@SASScope
	protected String queryStatement;

	/**
	 * The MetaData for the <code>ResultSet</code>.
	 */
	@SASScope
	protected ResultSetMetadataInterface resultSetMetadata;

	/**
	 * The parent <code>DataCache</code> for this <code>ResultSet</code>. The
	 * <code>DataCache</code> object is used internally by the API to provide
	 * buffered fetching.
	 */
	@SASScope
	protected DataCache cache;

	protected IMDDataSet _mdDataSet;

	@SASScope
	protected long cellCount;

	/**
	 * For internal use only.
	 */
	@SASScope
	public ResultSet() throws OLAPException
	{
		// All fields are null here, so the cell and close methods would fail on the missing cache
		// and data set until those are supplied.
		this(null, null, null);
	}

	/**
	 * Constructs a new <code>ResultSet</code>.
	 * 
	 * @param cache
	 *            The parent <code>DataCache</code> for this
	 *            <code>ResultSet</code>.
	 * @param queryStatement
	 *            The MDX query statement for this <code>ResultSet</code>.
	 * @param mdDataSet
	 *            The server data set backing this <code>ResultSet</code>.
	 */

	@SASScope
	public ResultSet(DataCache cache, String queryStatement,
			IMDDataSet mdDataSet) throws OLAPException
	{

		this.cache = cache;
		this.queryStatement = queryStatement;
		this._mdDataSet = mdDataSet;

		// The metadata object is created eagerly and shares this result set's cache.
		this.resultSetMetadata = new ResultSetMetadata(cache, this);
		// -1 means the count is not yet known; getCellCount relies on setCellCount being called
		// back to replace it.
		this.cellCount = -1;
	}

	/**
	 * Returns the metadata for this <code>ResultSet</code>.
	 * 
	 * @return The metadata for this <code>ResultSet</code>.
	 */
	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
	{

		return resultSetMetadata;
	}

	/**
	 * Returns the reference to the MDX Query Statement that was executed to
	 * obtain this <code>ResultSet</code>.
	 * 
	 * @return The reference to the MDX Query Statement that was executed to
	 *         obtain this <code>ResultSet</code>.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getQueryStatement() throws OLAPException
	{
		return queryStatement;
	}

	/**
	 * Returns <code>true</code> if this <code>ResultSet</code> is read-only.
	 * The current implementation of the <code>ResultSet</code> does not support
	 * ResultSet updates.
	 * 
	 * @return <code>true</code>.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public boolean isReadOnly() throws OLAPException
	{
		return true;
	}

	/**
	 * Returns an array of cell values given the range of cells based on the
	 * start and end ordinal.
	 * 
	 * @param startCell
	 *            The index value identifying the first cell to be included in
	 *            the requested data set.
	 * @param endCell
	 *            The index value identifying the last cell to be included in
	 *            the requested data set. If the end cell is unknown, you can
	 *            use the value of -1 to return the remaining cell values to
	 *            the end of the data set.
	 * @return An array of cell values given the range of cells based on the
	 *         start and end ordinal.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public Object[] getCells(long startCell, long endCell) throws OLAPException
	{
		try
		{
			// The count is read first because an empty result set returns an empty array before
			// any range check, so any range is accepted when there are no cells.
			long cnt = getCellCount();
			if (cnt == 0)
			{
				return OLAPUtil.EMPTY_OBJECT_ARRAY;
			}

			if (endCell == -1)
			{
				// -1 as end cell means through the last cell, e.g. a count of 10 gives an end of
				// 9.
				endCell = cnt - 1;
			}
			// do cell ranges checking here, as SparseCache doesn't care
			if (startCell < 0 || endCell > (cnt - 1) || endCell < startCell)
			{
				throw new IllegalArgumentException(RB.getStringResource(
						"DataCache.", "invalidOrdinal.ex.txt"));
			}
			// get cells and cache
			SparseCache sc = cache.getUnformattedCellCache();
			// The first read fills the cache for the range without removing entries.
			Object[] c = (Object[]) sc.getFromCache(startCell, endCell, false);

			// clean up cache
			if (sc.cacheContainsKey(startCell) && sc.cacheContainsKey(endCell))
			{
				return (Object[]) sc.getFromCache(startCell, endCell, true);
			}
			else
			{
				return c;
			}

		}
		catch (CacheException ce)
		{
			throw new OLAPException(ce, OLAPUtil.getExceptionMessage(ce));
		}
	}

	/**
	 * Returns an array of formatted cell values based on the start and end
	 * ordinal provided.
	 * 
	 * @param startCell
	 *            The index value identifying the first cell to be included in
	 *            the requested data set.
	 * @param endCell
	 *            The index value identifying the last cell to be included in
	 *            the requested data set. If the end cell is unknown, you can
	 *            use the value of -1 to return the remaining cell values to
	 *            the end of the data set.
	 * @return An array of formatted cell values based on the start and end
	 *         ordinal provided.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String[] getFormattedCells(long startCell, long endCell)
			throws OLAPException
	{
		try
		{
			// An empty result set returns an empty array before any range check.
			long cnt = getCellCount();
			if (cnt == 0)
			{
				return OLAPUtil.EMPTY_STRING_ARRAY;
			}

			if (endCell == -1)
			{
				// -1 means through the last cell; e.g. a count of 10 gives an end of 9.
				endCell = getCellCount() - 1;
			}
			// do cell ranges checking here, as SparseCache doesn't care
			if (startCell < 0 || endCell > (cnt - 1) || endCell < startCell)
			{
				throw new IllegalArgumentException(RB.getStringResource(
						"DataCache.", "invalidOrdinal.ex.txt"));
			}
			// get cells and cache
			SparseCache sc = cache.getFormattedCellCache();
			Object[] c = (Object[]) sc.getFromCache(startCell, endCell, false);

			// clean up cache data
			String[] cells = null;
			// When both ends are cached the range is reread with removal so the cells are evicted;
			// either way each Object is cast to String, so the formatted cache must hold only
			// strings or nulls.
			if (sc.cacheContainsKey(startCell) && sc.cacheContainsKey(endCell))
			{
				Object[] nc = (Object[]) sc.getFromCache(startCell, endCell,
						true);
				cells = new String[nc.length];

				for (int i = 0; i < nc.length; i++)
				{
					cells[i] = (String) nc[i];
				}
			}
			else
			{
				cells = new String[c.length];
				for (int i = 0; i < c.length; i++)
				{
					cells[i] = (String) c[i];
				}
			}

			return cells;

		}
		catch (CacheException ce)
		{
			throw new OLAPException(ce, OLAPUtil.getExceptionMessage(ce));
		}
	}

	/**
	 * Returns the number of cells in this <code>ResultSet</code>.
	 * 
	 * <p>
	 * While the count is unknown, this routine calls
	 * {@link DataCache#getCellCount() DataCache.getCellCount()} first.
	 * 
	 * @return The number of cells in this <code>ResultSet</code>.
	 * @see DataCache#getCellCount()
	 */
	public long getCellCount() throws OLAPException
	{
		// only call cache.getcellcount once
		if (cellCount == -1)
		{
			// The returned value is ignored: the cache is expected to push the count back through
			// setCellCount; if it does not, this keeps returning -1 and calls the cache again each
			// time.
			cache.getCellCount();
		}

		return cellCount;
	}

	/**
	 * <b>Not currently supported.</b>
	 * <p>
	 * For internal use only.
	 * 
	 * @throws java.lang.IllegalStateException
	 *             Always.
	 */
	public void setCells(long startCell, long endCell, Object[] cellValues)
	{
		throw new IllegalStateException("setCells not supported");
	}

	/**
	 * <b>Not currently supported.</b>
	 * <p>
	 * For internal use only.
	 * 
	 * @throws java.lang.IllegalStateException
	 *             Always.
	 */
	public void setFormattedCells(long startCell, long endCell,
			String[] cellValues)
	{
		throw new IllegalStateException("setFormattedCells not supported");
	}

	/**
	 * Closes this <code>ResultSet</code> object: closes the underlying data
	 * set and flushes the associated <code>DataCache</code>.
	 * 
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public void close() throws OLAPException
	{
		try
		{
			// close dataset and flush stored metadata
			_mdDataSet.Close();
			// The cache is flushed only if closing the data set succeeds; any failure from either
			// is wrapped in an OLAPException.
			cache.flush();
		}
		catch (Exception ex)
		{
			throw new OLAPException(ex, OLAPUtil.getExceptionMessage(ex));
		}
	}

	/**
	 * <p>
	 * Internal method to set the cell count for the <code>ResultSet</code>.
	 * <p>
	 * <b>Not to be used by the developer directly.</b>
	 * 
	 * @param cellCount
	 *            The number of cells in the object.
	 * @exclude 
	 */
	void setCellCount(long cellCount)
	{
		// Called by the DataCache so getCellCount stops asking it; any value other than -1 is
		// final for this object.
		this.cellCount = cellCount;
	}
}
