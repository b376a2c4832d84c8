// Stand-in for the IOM common administration interface of a server.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotPaused;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotRunning;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage.iomServerNotStoppable;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface IServerAdministration extends org.omg.CORBA.Object {
    /** Stops the server now. */
    void StopServer() throws GenericError, iomServerNotStoppable;

    /** Stops the server once its other clients have left. */
    void DeferredStopServer() throws GenericError, iomServerNotStoppable;

    void PauseServer() throws GenericError, iomServerNotRunning;

    void ContinueServer() throws GenericError, iomServerNotPaused;

    /** Drops the credentials the server holds. */
    void CacheFlush() throws GenericError;

    void ResetPerformanceCounters() throws GenericError;

    /** The connected clients: users, client hosts and entry date-times. */
    void ListClients(StringSeqHolder clients, StringSeqHolder clientHosts, DateTimeSeqHolder enterTimes) throws GenericError;
}
