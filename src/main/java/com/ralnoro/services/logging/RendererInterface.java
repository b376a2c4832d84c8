package com.ralnoro.services.logging;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This interface is implemented by renderer plugin classes.
 *
 * @deprecated
 */
@Deprecated
public interface RendererInterface extends ObjectRenderer {
  /**
   * Takes an object that has a known renderer and turns it into a String for
   * the log message.
   * @param object
   * @return the String
   */
   public String doRender(Object object); 
}
