// Stand-in for the bridge library's server description: class id, host, port, domain and options.
package com.ralnoro.services.connection;

import java.util.Properties;

public class Server {
    private final String m_classID;
    private final String m_host;
    private final int m_port;
    private String m_domain;
    private final Properties m_options = new Properties();

    public Server(String classID, String host, int port) {
        m_classID = classID;
        m_host = host;
        m_port = port;
    }

    public String getClassID() { return m_classID; }
    public String getHost() { return m_host; }
    public int getPort() { return m_port; }
    public String getDomain() { return m_domain; }
    public void setDomain(String domain) { m_domain = domain; }
    public void setSecurityPackage(String pkg) { }
    public void setOption(String name, String value) {
        if (value == null) m_options.remove(name); else m_options.setProperty(name, value);
    }

    public String toString() { return m_host + ":" + m_port; }
}
