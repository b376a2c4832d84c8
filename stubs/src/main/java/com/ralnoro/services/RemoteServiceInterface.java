// Stand-in for the platform's base interface of a service that can be reached remotely.
package com.ralnoro.services;

import java.rmi.Remote;

public interface RemoteServiceInterface extends Remote {
}
