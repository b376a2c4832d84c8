package com.ralnoro.services.security;

import com.ralnoro.codepolicy.SASScope;

import java.rmi.RemoteException;

/**
 * RemoteDomainCallback is modeled after javax.security.auth.callback.NameCallback,
 * but is a Remote type.
 */
@SASScope
public interface RemoteDomainCallbackInterface extends RemoteCallbackInterface {
    /**
     * Every call goes over RMI, so callers must handle RemoteException for transport failures.
     */
    public String getDomain() throws RemoteException;
};
