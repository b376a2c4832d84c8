// Stand-in for the stored process server interface.
package com.ralnoro.iom.SASStoredProcess;

public interface IStoredProcessServer extends org.omg.CORBA.Object {
    /** The server's workspace (narrowed with IWorkspaceHelper). */
    org.omg.CORBA.Object ServerWorkSpace();
}
