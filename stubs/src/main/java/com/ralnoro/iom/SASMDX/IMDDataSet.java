// Stand-in for the MDX server's multidimensional result interface.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import org.omg.CORBA.IntHolder;

public interface IMDDataSet extends org.omg.CORBA.Object {
    int AxisCount() throws GenericError;

    /**
     * Describes an axis: its tuple count and depth and, per tuple position, the hierarchy and
     * dimension unique names, the level caption and the level unique name.
     */
    void AxisInfo(int axis, IntHolder tupleCount, IntHolder tupleDepth, StringSeqHolder hierarchyNames,
        StringSeqHolder dimensionNames, StringSeqHolder headers, StringSeqHolder levelNames) throws GenericError;

    /**
     * Reads tuples start..start+count-1 of an axis: per tuple and position the member unique name
     * and caption, the level unique name and depth, and the display bits (child count, 0x10000
     * drilled down, 0x20000 continued) as decimal text.
     * @return the number of tuples read
     */
    int ReadTuples(int axis, int start, int count, VariableArray2dOfStringHolder memberNames,
        VariableArray2dOfStringHolder captions, VariableArray2dOfStringHolder levelNames,
        VariableArray2dOfStringHolder levelDepths, VariableArray2dOfStringHolder displayInfo) throws GenericError;

    /**
     * Reads cells start..end (ordinals, first axis fastest): values, missing flags and formatted values.
     * @return the number of cells read
     */
    int ReadCells(int start, int end, DoubleSeqHolder values, BooleanSeqHolder missing,
        StringSeqHolder formattedValues) throws GenericError;

    void Close() throws GenericError;
}
