package com.ralnoro.services.security;

import java.rmi.RemoteException;

/**
 * RemoteNameCallback is modeled after javax.security.auth.callback.NameCallback,
 * but is a Remote type.
 */
public interface RemoteNameCallbackInterface extends RemoteCallbackInterface {
    /**
     * Each method is a remote call and may throw RemoteException on transport failure.
     */
    public String getDefaultName()
        throws RemoteException;

    public String getPrompt()
        throws RemoteException;

    public String getName()
        throws RemoteException;

    /**
     * The name is sent to the remote callback object, not stored in the caller's copy.
     */
    public void setName(String name)
        throws RemoteException;

};
