// Stand-in for the IOM common administration interface of one session.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ISessionAdministration extends org.omg.CORBA.Object {
    void EndSession() throws GenericError;
}
