// Stand-in for the platform's discovery service, where services are announced and found.
package com.ralnoro.services.discovery;

import com.ralnoro.services.RemoteServiceInterface;

public interface DiscoveryServiceInterface {
	/** Announces a service with the given attributes. */
	void addService(RemoteServiceInterface service, Object... attributes);

	/** @return the first announced service that matches the template, or null */
	RemoteServiceInterface findService(ServiceTemplate template);
}
