// Stand-in for the information service's definition of a repository: its name and protocol ("omi", "dav", ...).
package com.ralnoro.services.information;

public class RepositoryDef {
	private final String m_name;
	private final String m_protocol;

	public RepositoryDef(String name, String protocol) {
		m_name = name;
		m_protocol = protocol;
	}

	public String getName() {
		return m_name;
	}

	public String getProtocol() {
		return m_protocol;
	}
}
