// Stand-in for the MDX server's multidimensional result interface, version 1.2.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IMDDataSet_1_2 extends IMDDataSet {
    /** @return the name of the queried cube */
    String CubeName() throws GenericError;
}
