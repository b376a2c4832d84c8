// Stand-in for the IOM common log interface of a server.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IServerLog extends org.omg.CORBA.Object {
    /**
     * A view of the log records the filter selects: space-separated clauses threshold=LEVEL,
     * level=LEVEL, start=TIME, end=TIME (ddMMMyyyy:HH:mm:ss, GMT); "" for all.
     */
    IIOMServerAppenderView GetIOMServerAppenderView(String filter) throws GenericError;
}
