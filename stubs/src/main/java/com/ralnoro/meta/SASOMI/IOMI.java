// Stand-in for the metadata server's object interface: the repositories it serves.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IOMI extends org.omg.CORBA.Object {
    /**
     * The repositories as XML: a Repositories element holding one Repository element (Id, Name,
     * Desc) per repository.
     */
    void GetRepositories(StringHolder repositories, int flags, String options) throws GenericError;
}
