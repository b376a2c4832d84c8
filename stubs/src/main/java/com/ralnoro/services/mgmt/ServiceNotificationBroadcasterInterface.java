// Stand-in for the platform's interface of a service that notifies observers.
package com.ralnoro.services.mgmt;

import java.rmi.Remote;

public interface ServiceNotificationBroadcasterInterface extends Remote {
}
