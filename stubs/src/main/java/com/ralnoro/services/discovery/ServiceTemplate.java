// Stand-in for the platform's description of a wanted service: the interfaces it must implement
// and the attributes it must carry.
package com.ralnoro.services.discovery;

import java.util.Arrays;
import java.util.List;

public class ServiceTemplate {
	private final Class[] m_capabilities;
	private final Object[] m_attributes;

	public ServiceTemplate(Class[] capabilities) {
		this(capabilities, null);
	}

	/** @param attributes attributes the service must carry, or null for any */
	public ServiceTemplate(Class[] capabilities, Object[] attributes) {
		m_capabilities = (capabilities == null) ? new Class[0] : capabilities.clone();
		m_attributes = (attributes == null) ? new Object[0] : attributes.clone();
	}

	/** @return whether a service with these attributes matches this template */
	public boolean matches(Object service, List<Object> attributes) {
		for (Class c : m_capabilities) {
			if (!c.isInstance(service))
				return false;
		}
		return attributes.containsAll(Arrays.asList(m_attributes));
	}
}
