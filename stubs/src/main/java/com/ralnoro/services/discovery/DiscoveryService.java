// Stand-in for the platform's discovery service: keeps the announced services of this process.
package com.ralnoro.services.discovery;

import com.ralnoro.services.RemoteServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoveryService implements DiscoveryServiceInterface {
	private static final DiscoveryService s_default = new DiscoveryService();

	private final List<RemoteServiceInterface> m_services = new ArrayList<RemoteServiceInterface>();
	private final List<List<Object>> m_attributes = new ArrayList<List<Object>>();

	/** @return the discovery service of this process */
	public static DiscoveryServiceInterface defaultInstance() {
		return s_default;
	}

	public synchronized void addService(RemoteServiceInterface service, Object... attributes) {
		m_services.add(service);
		m_attributes.add(Arrays.asList(attributes));
	}

	public synchronized RemoteServiceInterface findService(ServiceTemplate template) {
		for (int i = 0; i < m_services.size(); i++) {
			if (template.matches(m_services.get(i), m_attributes.get(i)))
				return m_services.get(i);
		}
		return null;
	}
}
