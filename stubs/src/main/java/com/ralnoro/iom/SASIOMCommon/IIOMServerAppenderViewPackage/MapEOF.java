// Stand-in for the IOM common interfaces' exception: the end of the log was reached.
package com.ralnoro.iom.SASIOMCommon.IIOMServerAppenderViewPackage;

public final class MapEOF extends org.omg.CORBA.UserException {
    public MapEOF() {
        super("the end of the log was reached");
    }
}
