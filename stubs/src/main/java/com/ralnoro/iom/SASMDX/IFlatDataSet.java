// Stand-in for the MDX server's flattened (row by row) result interface.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFlatDataSet extends org.omg.CORBA.Object {
    void Close() throws GenericError;
}
