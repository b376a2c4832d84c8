// Stand-in for the MDX server's holder of a DataType sequence out parameter.
package com.ralnoro.iom.SASMDX;

/**
 * Unlike an IDL-generated holder, this has no value constructor and no Streamable marshalling.
 */
public final class DataTypeSeqHolder {
    public DataType[] value;
}
