// Stand-in for the platform's remote observer of a service.
package com.ralnoro.services.mgmt;

import java.rmi.Remote;

public interface ServiceRemoteObserverInterface extends Remote {
}
