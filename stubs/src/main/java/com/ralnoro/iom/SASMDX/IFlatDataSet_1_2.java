// Stand-in for the MDX server's flattened result interface, version 1.2.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

public interface IFlatDataSet_1_2 extends IFlatDataSet {
    /**
     * Reads rows start..start+count-1. Per row and column: the formatted value, the data type
     * (0 missing, 1 string, 2 double, 3 integer), a missing flag and the format; the raw values
     * follow in the string, double and integer sequences in row and column order.
     * @return the number of rows read
     */
    int ReadRows_2(int start, int count, CellValueFormat format, VariableArray2dOfStringHolder formattedValues,
        VariableArray2dOfLongHolder dataTypes, VariableArray2dOfOctetHolder missing, DoubleSeqHolder doubleValues,
        StringSeqHolder stringValues, LongSeqHolder longValues, VariableArray2dOfStringHolder formats)
        throws GenericError;

    /** Describes the columns: headings, data types, largest text sizes and labels. */
    void GetColumnInfo_3(int scope, int preferredMaxSize, StringSeqHolder headings, StringSeqHolder shortHeadings,
        DataTypeSeqHolder dataTypes, LongSeqHolder maxSizes, StringSeqHolder labels) throws GenericError;
}
