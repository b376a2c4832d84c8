// Stand-in for the MDX server's session interface, version 1.1: the session's open results.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface ISession_1_1 extends ISession {
    /** Lists the open results: id, query, type, last use time, size in cells, total and read cells. */
    void ListQueries_2(UUIDSeqHolder ids, StringSeqHolder queries, ResultSetTypeSeqHolder types,
        StringSeqHolder lastUpdateTimes, LongSeqHolder sizes, LongSeqHolder totalCells,
        LongSeqHolder readCells) throws GenericError;

    /** Closes the open result with that id. */
    void CloseResultSet(UUID id) throws GenericError;
}
