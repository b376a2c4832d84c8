// Stand-in for the MDX server's session interface: queries and metadata rowsets.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import org.omg.CORBA.IntHolder;

public interface ISession extends org.omg.CORBA.Object {
    /** Runs a query; numAxes receives the number of axes of the result. */
    IMDDataSet MDXQuery(String query, IntHolder numAxes) throws GenericError;

    /** Runs a query whose result is read as rows; numRows receives the number of rows. */
    IFlatDataSet MDXQueryFlat(String query, IntHolder numRows) throws GenericError;

    /**
     * Reads a metadata rowset (SCHEMATA, CUBES, DIMENSIONS, HIERARCHIES, LEVELS, MEASURES,
     * PROPERTIES, MEMBERS): the rows whose columns equal (ignoring case) each restriction value;
     * the restriction TREE_OP 1 with MEMBER_UNIQUE_NAME selects that member's children.
     * @return the number of rows
     */
    int MetadataRows(String rowset, String[] restrictionNames, String[] restrictionValues,
        StringSeqHolder columnNames, VariableArray2dOfStringHolder rows) throws GenericError;

    void Close() throws GenericError;
}
