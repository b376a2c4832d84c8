// Stand-in for the IOM common session administration helper.
package com.ralnoro.iom.SASIOMCommon;

public abstract class ISessionAdministrationHelper {
    /** The session object UseSession handed out; BAD_PARAM for any other object. */
    public static ISessionAdministration narrow(org.omg.CORBA.Object obj) {
        // Unlike a generated helper, there is no _is_a fallback for other objects.
        if (obj == null || obj instanceof ISessionAdministration) {
            return (ISessionAdministration) obj;
        }
        throw new org.omg.CORBA.BAD_PARAM("Not a session object: " + obj);
    }
}
