// Stand-in for the platform's base of a service factory: a factory knows its service's profile
// and makes the service from a configuration.
package com.ralnoro.services;

import com.ralnoro.services.discovery.DiscoveryServiceInterface;

public abstract class AbstractServiceFactory {
	private final ServiceProfile m_profile;

	protected AbstractServiceFactory(ServiceProfile profile) {
		m_profile = profile;
	}

	public ServiceProfile getServiceProfile() {
		return m_profile;
	}

	/**
	 * @param config the configuration, or null for the default one
	 * @param ds the discovery service the service is announced to, or null
	 */
	public abstract RemoteServiceInterface getService(ServiceConfigurationInterface config, DiscoveryServiceInterface ds) throws ServiceException;
}
