package com.ralnoro.management.servers.log;

import com.ralnoro.management.servers.monitor.ServerMonitorInterface;

/**
 * The <CODE>ServerLogInterface</CODE> interface defines a record of 
 * log entries.
 *
 */
public interface ServerLogInterface
{
  /**
   * Gets the log entries.
   * 
   * @return The log.
   */
  public StringBuffer getLog();

  /**
   * Sets the log entries.
   * 
   * @param log The log.
   */
  public void setLog(StringBuffer log);

  /**
   * Appends one log entry to the log.
   * 
   * @param strLog The log entry.
   */
  public void appendLog(String strLog);

  /**
   * Gets the filter associated with this server log.
   * 
   * @return The filter.
   */
  public ServerLogFilter getFilter();

  /**
   * Sets the filter associated with this server log.
   * 
   * @param filter The filter.
   */
  public void setFilter(ServerLogFilter filter);

  /**
   * Gets the server associated with this server log.
   * 
   * @return The server.
   */
  public ServerMonitorInterface getServer();

  /**
   * Sets the server associated with this server log.
   * 
   * @param server The server.
   */
  public void setServer(ServerMonitorInterface server);
}
