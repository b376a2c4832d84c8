// Stand-in for the platform's base of a named service configuration.
package com.ralnoro.services;

import java.io.Serializable;

public abstract class AbstractServiceComponentConfig implements ServiceConfigurationInterface, Serializable {
	private static final long serialVersionUID = 1L;

	public void setConfigName(String configName) {
	}
}
