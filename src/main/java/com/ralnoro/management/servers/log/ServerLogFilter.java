package com.ralnoro.management.servers.log;

import java.util.Calendar;
import java.util.logging.Level;

/**
 * The <CODE>ServerLogFilter</CODE> class allows the caller to filter 
 * a server log.
 *
 */
public class ServerLogFilter
{
  /**
   * Indicates the logging is disabled.
   */
  public static final int OFF_LEVEL = Integer.MAX_VALUE;

  /**
   * Indicates the error event level.
   */
  public static final int ERROR_LEVEL = Level.SEVERE.intValue();

  /**
   * Indicates the warn event level.
   */
  public static final int WARN_LEVEL = Level.WARNING.intValue();

  /**
   * Indicates the information event level.
   */
  public static final int INFO_LEVEL = Level.INFO.intValue();

  /**
   * Indicates the debug event level.
   */
  public static final int DEBUG_LEVEL = Level.CONFIG.intValue();

  /**
   * Indicates the trace event level.
   */
  public static final int TRACE_LEVEL = Level.FINEST.intValue();

  /**
   * Indicates all levels are enabled.
   */
  public static final int ALL_LEVEL = Integer.MIN_VALUE ;

  /**
   * Stores the log level for which only entries greater than or equal 
   * to this level will be returned.
   */
  private int m_intLevel = Integer.MAX_VALUE;

  /**
   * Stores the threshold log level for which only entries with this 
   * specified log level will be returned.
   */
  private int m_intThresholdLevel = ERROR_LEVEL;

  /**
   * Stores the start time value of log entry.
   */
  private Calendar m_cdrStartTime = null;

  /**
   * Stores the end time value of the log entry.
   */
  private Calendar m_cdrEndTime = null;

  /**
   * Gets the log level filter for which only the entries that greater 
   * than or equal to this level will be returned.
   * 
   * @return The log level.
   */
  public int getLevel()
  {
    // Defaults to Integer.MAX_VALUE, which equals OFF_LEVEL. getIOMLogFilterString then leaves out
    // the level clause.
    return m_intLevel;
  }

  /**
   * Sets the log level filter for which only the entries that greater
   * than or equal to this level will be returned.
   * 
   * @param level The log level.
   */
  public void setLevel(int level)
  {
    // The value is snapped up to the next supported level, so a set value is always one of the
    // seven constants. For example, 850 becomes WARN_LEVEL (900) and 1001 becomes OFF_LEVEL.
    m_intLevel = ServerLogUtil.getLogLevel(level);
  }

  /**
   * Gets the log level filter for which only the entries that with this 
   * specified log level will be return.
   * 
   * @return The threshold log level.
   */
  public int getThresholdLevel()
  {
    // Defaults to ERROR_LEVEL, so an untouched filter yields the IOM filter string
    // "threshold=ERROR".
    return m_intThresholdLevel;
  }

  /**
   * Sets the log level filter for which only the entries that with this 
   * specified log level will be return.
   * 
   * @param level The threshold log level.
   */
  public void setThresholdLevel(int level)
  {
    // Normalized the same way as setLevel. ALL_LEVEL passes through unchanged and removes the
    // threshold clause from the IOM filter string.
    m_intThresholdLevel = ServerLogUtil.getLogLevel(level);
  }

  /**
   * Gets the start time value of the log entry.
   * 
   * @return The start time value.
   */
  public Calendar getStartTime()
  {
    return m_cdrStartTime;
  }

  /**
   * Sets the start time value of the log entry.
   * 
   * @param time The start time value.
   */
  public void setStartTime(Calendar time)
  {
    m_cdrStartTime = time;
  }

  /**
   * Gets the end time value of the log entry.
   * 
   * @return The end time value.
   */
  public Calendar getEndTime()
  {
    return m_cdrEndTime;
  }

  /**
   * Sets the end time value of the log entry.
   * 
   * @param time The end time value.
   */
  public void setEndTime(Calendar time)
  {
    m_cdrEndTime = time;
  }
}
