// Stand-in for the IOM common interfaces' exception: the server is not running.
package com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage;

public final class iomServerNotRunning extends org.omg.CORBA.UserException {
    public iomServerNotRunning(String reason) {
        super(reason);
    }
}
