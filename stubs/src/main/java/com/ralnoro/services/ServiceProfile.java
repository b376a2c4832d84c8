// Stand-in for the platform's description of a deployable service: its default configuration,
// interface and implementation classes, and how its configuration is read.
package com.ralnoro.services;

import org.w3c.dom.Document;

public abstract class ServiceProfile {
	/**
	 * @param initObject the default configuration
	 * @param version the profile's version
	 * @param remoteInterfaceName a remote interface other than the service interface, or null
	 * @param interfaceName the service interface
	 * @param implementationName the implementing class
	 * @param viewClassName the class of a configuration view, or null
	 * @param configurable whether the configuration can be changed
	 */
	protected ServiceProfile(AbstractServiceComponentConfig initObject, int version, String remoteInterfaceName,
			String interfaceName, String implementationName, String viewClassName, boolean configurable) {
	}

	public void setDeprecated(boolean deprecated) {
	}

	/** Reads a named configuration from its XML document. */
	public abstract AbstractServiceComponentConfig createServiceComponentConfig(String configName, Document doc) throws ServiceException;

	public abstract AbstractServiceComponentConfig getDefaultServiceConfig(String serviceName) throws ServiceException;

	protected abstract String getDefaultFilename();

	public abstract String getServiceDisplayName();

	public abstract String getServiceDisplayDescription();
}
