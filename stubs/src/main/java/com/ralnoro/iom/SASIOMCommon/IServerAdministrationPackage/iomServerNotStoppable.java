// Stand-in for the IOM common interfaces' exception: the server cannot be stopped now.
package com.ralnoro.iom.SASIOMCommon.IServerAdministrationPackage;

public final class iomServerNotStoppable extends org.omg.CORBA.UserException {
    public iomServerNotStoppable(String reason) {
        super(reason);
    }
}
