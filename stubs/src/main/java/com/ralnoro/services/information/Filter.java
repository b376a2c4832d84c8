// Stand-in for the information service's search filter: object type, name, repository,
// template and explicit per-protocol search strings.
package com.ralnoro.services.information;

import java.util.HashMap;
import java.util.Map;

public class Filter implements FilterInterface {
	private static final long serialVersionUID = 1L;

	private String m_type;
	private String m_name;
	private String m_repository;
	private String m_template;
	private String m_from;
	private int m_how;
	private String m_to;
	private final Map<String, String> m_explicit = new HashMap<String, String>();

	public Filter() {
	}

	/** A filter comparing the attribute <code>from</code> with the value <code>to</code> in the way <code>how</code>. */
	public Filter(String from, int how, String to) {
		m_from = from;
		m_how = how;
		m_to = to;
	}

	public void setType(String type) {
		m_type = type;
	}

	public String getType() {
		return m_type;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setOMRRepository(String repositoryId) {
		m_repository = repositoryId;
	}

	public String getOMRRepository() {
		return m_repository;
	}

	public void setOMRTemplate(String template) {
		m_template = template;
	}

	public String getOMRTemplate() {
		return m_template;
	}

	public void setExplicitSearchString(String protocol, String search) {
		m_explicit.put(protocol, search);
	}

	public String getExplicitSearchString(String protocol) {
		return m_explicit.get(protocol);
	}
}
