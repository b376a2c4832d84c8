// Stand-in for the IOM common view of a server's log records.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMCommon.IIOMServerAppenderViewPackage.MapEOF;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.IntHolder;

public interface IIOMServerAppenderView extends org.omg.CORBA.Object {
    /**
     * Reads up to count records from the view's position: four Anys (logger names, levels and
     * messages as StringSeq, date-times as DateTimeSeq) and the number read; MapEOF when the
     * position is already at the end.
     */
    void ReadEntries(int count, AnySeqHolder entries, IntHolder numRead) throws GenericError, MapEOF;
}
