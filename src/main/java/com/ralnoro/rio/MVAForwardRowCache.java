/*
 * Forward-only row cursor that serves rows from the inherited cache m_rows and, once that cache is
 * used up, fetches the next batch through readRecords and passes it to addForwardRows. Position,
 * row number and cache index are state shared with the base class and move together on each step.
 */
package com.ralnoro.rio;

import java.sql.SQLException;

class MVAForwardRowCache extends MVARowCache implements IRowCache {

    public MVAForwardRowCache(int hashCode, RIOUtil rioUtil) throws SQLException {
        super(hashCode, rioUtil);
    }

    public MVAForwardRowCache(MVAStatement mvaStatement, String libref, String tableName, String[] password, String options, int bindKey) throws SQLException {
        super(mvaStatement, libref, tableName, password, options, bindKey);
    }

    @Override
    public boolean next() throws SQLException {

        int flags;
        moveToCurrentRow();
        if (this._position == Position.AFTER_LAST) {
            return false;
        }

        // An m_maxRows of 0 means no limit. With a limit of 5, once row 5 has been returned, the
        // next call sets the row number to 6 and the position to AFTER_LAST.
        if (this.m_maxRows > 0 && this._rowNumber+1 > this.m_maxRows) {
            this._rowNumber = this.m_maxRows + 1;
            this._position = Position.AFTER_LAST;
            return false;
        }

        if (this._cacheIndex >= 0 && this._cacheIndex < this.m_rows.size()-1) {

            this._cacheIndex++;
            this._rowNumber++;
            this._position = Position.VALID_ROW;
            return true;

        } else if (this._cacheIndex > this.m_rows.size()-1) {

            // An index past the last cached row is pulled back to that row before the fetch.
            this._cacheIndex = this.m_rows.size()-1;
        }

        flags = 1 + 2 + 16;
        DataHolder data = this._rioUtil.readRecords(this.m_hashCode, flags, this.m_bindKey, this.m_cacheSize, 0, new byte[0], new int[0]);

        if (data == null || DataHolder.rowCount(data) == 0) {

            this._position = Position.AFTER_LAST;
            return false;
        }

        // With no fixed bookmark length, the length is derived per row, e.g. 400 bookmark bytes
        // over 50 rows gives 8.
        int blen = this.m_bookmarkLength == 0 ? data.bookmarkArray.length/data.characterValues.length
                : this.m_bookmarkLength;
        this.addForwardRows(data, blen);

        this._position = Position.VALID_ROW;
        this._cacheIndex = 0;
        this._rowNumber++;
        return true;
    }

    @Override
    public void setFetchSize(int size) throws SQLException {

        this.m_cacheSize = size;

        // Outside a row, the cache is resized at once; on a row, the new size is only recorded and
        // flagged, so the rows in use stay intact.
        if (this._position == Position.BEFORE_FIRST || this._position == Position.AFTER_LAST) {

            this.m_rows.setSize(size);

        } else {

            this.m_cacheChangeFlag = true;
            this.m_newCache = size;
        }
    }
}
