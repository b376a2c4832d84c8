// Stand-in for the MDX server interface: the top-level object of an OLAP server connection.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IMDXServer extends org.omg.CORBA.Object {
    /** @param locale the locale of the session's messages and formatted values, such as "en_US" */
    ISession CreateSession(String locale) throws GenericError;
}
