// Stand-in for a workspace: a session on a server that runs submitted code.
package com.ralnoro.iom.SAS;

public interface IWorkspace extends org.omg.CORBA.Object {
    /** The workspace's language service. */
    ILanguageService LanguageService();

    /** Ends the workspace; its language service takes no more code. */
    void Close();
}
