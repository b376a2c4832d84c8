package com.ralnoro.management.servers.log;

import com.ralnoro.management.ModelInterface;

/**
 * The <CODE>ServerLogModelInterface</CODE> interface defines a set of 
 * methods which the server log models are required to provide.
 *
 */
public interface ServerLogModelInterface extends ModelInterface
{  
  /**
   * Registers the specified server log listener with this server log model. 
   * 
   * @param listener The server log listener.
   */
  public void addServerLogListener(ServerLogListener listener);

  /**
   * Removes the specified server log listener from this server log model.
   * 
   * @param listener The server log listener.
   */
  public void removeServerLogListener(ServerLogListener listener);

  /**
   * Fires a server log event.
   *
   * @param event A server log event.
   */
  public void fireServerLogEvent(ServerLogEvent event);
}
