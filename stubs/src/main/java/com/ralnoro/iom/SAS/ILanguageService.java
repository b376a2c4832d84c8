// Stand-in for a workspace's language service: runs submitted code and keeps its log and listing.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ILanguageService extends org.omg.CORBA.Object {
    /** Runs the code; its lines and messages go to the log, its output to the listing. */
    void Submit(String code) throws GenericError;

    /** Takes up to max lines from the log. */
    void FlushLogLines(int max, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes,
                       StringSeqHolder lines) throws GenericError;

    /** Takes up to max lines from the listing. */
    void FlushListLines(int max, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes,
                        StringSeqHolder lines) throws GenericError;
}
