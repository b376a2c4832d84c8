// Stand-in for the IOM common filtered list: the options of a category, as attribute columns.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.Any;

public interface IFilteredList extends org.omg.CORBA.Object {
    /**
     * One Any per column named (space separated): name and description as StringSeq, writeable as
     * BooleanSeq, value as AnySeq.
     */
    void GetAttributes(String columns, AnySeqHolder attributes) throws GenericError;

    void SetValue(String name, Any value) throws GenericError;
}
