package com.ralnoro.services.security;

import java.rmi.Remote;

import javax.security.auth.callback.Callback;

/**
 * Abstract base RemoteCallbackInterface type. It is modeled after
 * javax.security.auth.callback.Callback, but is a Remote type.
 */
public interface RemoteCallbackInterface extends Callback, Remote {
    // no methods defined here.  See derived interfaces.
};
