// Stand-in for the MDX server's holder of a ResultSetType sequence out parameter.
package com.ralnoro.iom.SASMDX;

public final class ResultSetTypeSeqHolder {
    public ResultSetType[] value;
}
