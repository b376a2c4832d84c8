// Stand-in for the IOM common interfaces' exception: the server is not paused.
package com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage;

public final class iomServerNotPaused extends org.omg.CORBA.UserException {
    public iomServerNotPaused(String reason) {
        super(reason);
    }
}
