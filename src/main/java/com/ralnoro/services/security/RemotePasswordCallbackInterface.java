/*
 * Remote counterpart of the JDK PasswordCallback, in which every accessor and mutator is a remote
 * call and so declares RemoteException.
 */
package com.ralnoro.services.security;

import java.rmi.RemoteException;

/**
 * RemotePasswordCallback is modeled after javax.security.auth.callback.PasswordCallback,
 * but is a Remote type.
 */
public interface RemotePasswordCallbackInterface extends RemoteCallbackInterface {
    public void ClearPassword()
        throws RemoteException;

    public char[] getPassword()
        throws RemoteException;

    public java.lang.String getPrompt()
        throws RemoteException;

    public boolean isEchoOn()
        throws RemoteException;

    /**
     * The char array is serialized for the remote call, so the implementation receives a copy
     * rather than the caller's array.
     */
    public void setPassword(char[] password)
        throws RemoteException;

};
