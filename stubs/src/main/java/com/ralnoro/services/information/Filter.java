// Stand-in for the information service's general search filter: objects of a type, by name and an optional attribute condition.
package com.ralnoro.services.information;

import com.ralnoro.services.util.XMLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Filter implements FilterInterface, Serializable {
	private static final long serialVersionUID = 1L;

	/** Conditions of {@link #Filter(String, int, String)}. */
	public static final int CONDITION_NOT_EQUALS = 1;

	private String m_strType;
	private String m_strName;
	private String m_strRepository;
	private String m_strTemplate;
	private String m_strFrom;
	private int m_how;
	private String m_strTo;
	private final Map<String, String> m_explicitSearch = new HashMap<String, String>();

	public Filter() {
	}

	/** A filter on objects whose attribute {@code from} compares ({@code how}) with {@code to}. */
	public Filter(String from, int how, String to) {
		m_strFrom = from;
		m_how = how;
		m_strTo = to;
	}

	public void setType(String type) {
		m_strType = type;
	}

	public void setName(String name) {
		m_strName = name;
	}

	public String getName() {
		return m_strName;
	}

	public void setOMRRepository(String repository) {
		m_strRepository = repository;
	}

	public String getOMRRepository() {
		return m_strRepository;
	}

	public String getOMRType() {
		return m_strType;
	}

	public String getOMRTemplate() {
		return m_strTemplate;
	}

	public void setOMRTemplate(String template) {
		m_strTemplate = template;
	}

	/** Replaces the search this filter would build for the protocol ("omi", ...) with the given one. */
	public void setExplicitSearchString(String protocol, String search) {
		m_explicitSearch.put(protocol, search);
	}

	public String getXMLSelectString() {
		String explicit = m_explicitSearch.get("omi");
		if (explicit != null) {
			return explicit;
		}
		StringBuilder sb = new StringBuilder();
		if (m_strName != null) {
			sb.append("[@Name='").append(XMLUtil.normalize(m_strName)).append("']");
		}
		if (m_strFrom != null) {
			sb.append("[@").append(m_strFrom).append(m_how == CONDITION_NOT_EQUALS ? "!=" : "=").append('\'').append(m_strTo).append("']");
		}
		return sb.length() == 0 ? "" : "<XMLSelect search=\"*" + sb + "\" />";
	}
}
