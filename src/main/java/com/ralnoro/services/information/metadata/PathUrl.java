package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

/**
 * The location of a metadata object by path: <code>[protocol://]repository/folder/.../name</code>,
 * with '/' as separator. The repository is the first segment of the path.
 */
public class PathUrl {

	private static final String PROTOCOL_SEPARATOR = "://";

	private final String m_protocol;
	private final String m_repository;
	private final String m_path;

	/**
	 * @param url a location such as <code>Foundation/Shared Data/Report</code>, optionally
	 *            preceded by a protocol and "://".
	 */
	public PathUrl(String url) {
		String rest = url;
		int p = url.indexOf(PROTOCOL_SEPARATOR);
		m_protocol = (p < 0) ? null : url.substring(0, p);
		if (p >= 0)
			rest = url.substring(p + PROTOCOL_SEPARATOR.length());
		// Leading slashes are dropped so that "/Foundation/x" and "Foundation/x" name the same
		// repository.
		while (rest.startsWith("/"))
			rest = rest.substring(1);
		int s = rest.indexOf('/');
		m_repository = (s < 0) ? rest : rest.substring(0, s);
		// The path keeps its leading '/'; a url with no '/' after the repository gives "".
		m_path = (s < 0) ? "" : rest.substring(s);
	}

	private PathUrl(String protocol, String repository, String path) {
		m_protocol = protocol;
		m_repository = repository;
		m_path = path;
	}

	/** @return the repository, the first segment of the path. */
	public String getRepository() {
		return m_repository;
	}

	/** @return the path below the repository, starting with '/', or "" for the repository itself. */
	public String getPath() {
		return m_path;
	}

	public String toString() {
		return ((m_protocol == null) ? "" : m_protocol + PROTOCOL_SEPARATOR) + m_repository + m_path;
	}

	/**
	 * Makes the url of an object that is addressed through a server: the same repository and path,
	 * with no protocol, so that the server the user authenticated against resolves it.
	 *
	 * @param server the server that resolves the url.
	 * @param url an url in any form.
	 * @return the url in the server's form.
	 * @throws IllegalArgumentException if there is no server.
	 */
	public static PathUrl newPathUrlFromExistingUrl(ServerInterface server, PathUrl url) {
		if (server == null)
			throw new IllegalArgumentException("server");
		// Only the presence of a server is checked; the protocol is dropped, and the repository
		// and path are kept as they were.
		return new PathUrl(null, url.getRepository(), url.getPath());
	}
}
