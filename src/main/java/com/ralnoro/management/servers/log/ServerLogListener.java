package com.ralnoro.management.servers.log;

import java.util.EventListener;

/**
 * The <CODE>ServerLogListener</CODE> interface defines a listener 
 * interface that receives notifications of changes in a server log model.
 *
 */
public interface ServerLogListener extends EventListener
{
  /**
   * Invoked when an entry is logged.
   * 
   * @param event
   *            A <CODE>ServerLogEvent</CODE> object.
   */
  public void entryLogged(ServerLogEvent event);
}
