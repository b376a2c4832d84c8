package com.ralnoro.management.servers.log.impl;

import com.ralnoro.management.servers.log.ServerLogFilter;
import com.ralnoro.management.servers.log.ServerLogInterface;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

/**
 * Default implementation of the <code>ServerLogInterface</code>
 * 
 */
public class ServerLogImpl implements ServerLogInterface {

    /**
     * Server instance.
     */
    private ServerMonitorInterface m_server = null;

    /**
     * Log content.
     */
    private StringBuffer m_sbfLog = new StringBuffer(0);

    /**
     * Log filter.
     */
    private ServerLogFilter m_ftrLog = null;


    /**
     * Creates an instance of <code>ServerLogInterface</code>.
     * 
     * @param server {@link ServerMonitorInterface} instance
     */
    public ServerLogImpl(ServerMonitorInterface server) {
        m_server = server;
    }


    /**
     * @see ServerLogInterface#getLog()
     */
    public StringBuffer getLog() {
        // Returns the live buffer rather than a copy, so anything a caller appends shows up in
        // this log.
        return m_sbfLog;
    }

    /**
     * @see ServerLogInterface#setLog(StringBuffer)
     */
    public void setLog(StringBuffer log) {
        // Replaces the buffer outright. Passing null makes later calls to appendLog throw a
        // NullPointerException.
        m_sbfLog = log;
    }

    /**
     * @see ServerLogInterface#appendLog(String)
     */
    public void appendLog(String logEntry) {
        // Entries are appended exactly as given, with no separator or line break added. A null
        // entry appends the text "null".
        m_sbfLog.append(logEntry);
    }

    /**
     * @see ServerLogInterface#getFilter()
     */
    public ServerLogFilter getFilter() {
        // Stays null until setFilter is called.
        return m_ftrLog;
    }

    /**
     * @see ServerLogInterface#setFilter(ServerLogFilter)
     */
    public void setFilter(ServerLogFilter filter) {
        m_ftrLog = filter;
    }

    /**
     * @see ServerLogInterface#getServer()
     */
    public ServerMonitorInterface getServer() {
        return m_server;
    }

    /**
     * @see ServerLogInterface#setServer(ServerMonitorInterface)
     */
    public void setServer(ServerMonitorInterface server) {
        m_server = server;
    }

}
