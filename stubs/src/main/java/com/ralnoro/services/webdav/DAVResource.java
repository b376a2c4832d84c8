// Stand-in for the platform's WebDAV client resource: real WebDAV requests over HTTP with commons-httpclient 3.1.
package com.ralnoro.services.webdav;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * A resource on a WebDAV server. Creating it connects: a GET of the URL, whose status
 * {@link #getStatusCode()} gives. {@link #doOptions()} asks the server's WebDAV compliance
 * classes (the DAV header of an OPTIONS answer); {@link #exists()} asks for the resource at the
 * current path with a depth-0 PROPFIND.
 */
public class DAVResource {
	private static final int TIMEOUT_MILLIS = 30000;
	private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/></D:prop></D:propfind>";

	private final SimpleHttpConnectionManager m_manager = new SimpleHttpConnectionManager();
	private final HttpClient m_client = new HttpClient(m_manager);
	private final String m_strServer;
	private String m_strPath;
	private int m_statusCode;
	private String[] m_davCapabilities;

	public DAVResource(String url, String user, String password) throws DAVException {
		URL parsed;
		try {
			parsed = new URL(url);
		} catch (MalformedURLException exc) {
			throw new DAVException(exc.getMessage(), 0, exc);
		}
		m_strServer = parsed.getProtocol() + "://" + parsed.getHost() + (parsed.getPort() == -1 ? "" : ":" + parsed.getPort());
		m_strPath = parsed.getPath().length() == 0 ? "/" : parsed.getPath();
		m_manager.getParams().setConnectionTimeout(TIMEOUT_MILLIS);
		m_manager.getParams().setSoTimeout(TIMEOUT_MILLIS);
		if (user != null) {
			m_client.getState().setCredentials(new AuthScope(parsed.getHost(), parsed.getPort() == -1 ? parsed.getDefaultPort() : parsed.getPort()),
					new UsernamePasswordCredentials(user, password == null ? "" : password));
		}
		m_statusCode = execute(new GetMethod(m_strServer + m_strPath));
	}

	private int execute(HttpMethodBase method) throws DAVException {
		method.setDoAuthentication(true);
		method.setFollowRedirects(false);
		try {
			int status = m_client.executeMethod(method);
			Header dav = method.getResponseHeader("DAV");
			if (method instanceof OptionsMethod && status < 300) {
				m_davCapabilities = (dav == null || dav.getValue().trim().length() == 0) ? new String[0] : dav.getValue().trim().split("\\s*,\\s*");
			}
			method.getResponseBodyAsString();
			return status;
		} catch (IOException exc) {
			throw new DAVException(exc.getMessage(), 0, exc);
		} finally {
			method.releaseConnection();
		}
	}

	/** @return the HTTP status of the GET made when the resource was created */
	public int getStatusCode() {
		return m_statusCode;
	}

	/** Sends OPTIONS for the current path and keeps the DAV compliance classes of the answer. */
	public void doOptions() throws DAVException {
		int status = execute(new OptionsMethod(m_strServer + m_strPath));
		if (status >= 300) {
			throw new DAVException("OPTIONS " + m_strPath + ": " + status + " " + HttpStatus.getStatusText(status), status, null);
		}
	}

	/** @return the DAV compliance classes from the last OPTIONS answer, empty when it had none, null before one */
	public String[] getDavCapabilities() {
		return m_davCapabilities;
	}

	public String getPath() {
		return m_strPath;
	}

	public void setPath(String path) {
		m_strPath = path;
	}

	/** @return whether the server has a resource at the current path */
	public boolean exists() throws DAVException {
		EntityEnclosingMethod propfind = new EntityEnclosingMethod(m_strServer + m_strPath) {
			public String getName() {
				return "PROPFIND";
			}
		};
		propfind.setRequestHeader("Depth", "0");
		try {
			propfind.setRequestEntity(new StringRequestEntity(PROPFIND_BODY, "text/xml", "utf-8"));
		} catch (IOException exc) {
			throw new DAVException(exc.getMessage(), 0, exc);
		}
		int status = execute(propfind);
		if (status == HttpStatus.SC_MULTI_STATUS || status == HttpStatus.SC_OK) {
			return true;
		} else if (status == HttpStatus.SC_NOT_FOUND) {
			return false;
		}
		throw new DAVException("PROPFIND " + m_strPath + ": " + status + " " + HttpStatus.getStatusText(status), status, null);
	}

	public void close() throws RemoteException {
		m_manager.shutdown();
	}
}
