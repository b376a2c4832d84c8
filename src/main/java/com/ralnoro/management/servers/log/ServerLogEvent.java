package com.ralnoro.management.servers.log;

import java.util.Calendar;
import java.util.EventObject;

/**
 * The <CODE>ServerLogEvent</CODE> class defines an event that 
 * encapsulates the fields of a server log record.  A 
 * <CODE>ServerLogEvent</CODE> is delivered to any 
 * <CODE>ServerLogListener</CODE> registered on a 
 * <CODE>ServerLogModel</CODE>.
 *
 * @see ServerLogListener
 * @see ServerLogModel
 */
public class ServerLogEvent extends EventObject
{
  /**
   * Stores the name of the logger or the log appender.
   */
  private String m_strName = null;

  /**
   * Stores the log level value.
   */
  private String m_strLevel = null;

  /**
   * Stores the log message value.
   */
  private String m_strMessage = null;

  /**
   * Stores the time value of the log entry.
   */
  private Calendar m_cdrTime = null;
 
  /**
   * Fixed so serialized events stay readable across builds. Changing it makes events serialized
   * earlier fail to deserialize.
   */
  private static final long serialVersionUID = 7619547682867271987L;  

  /**
   * Constructs a <CODE>ServerLogEvent</CODE> instance.
   * 
   * @param source The source object.
   * @param name The name of event source.
   * @param level The log level.
   * @param message The log message content.
   * @param time The log entry time.
   */
  public ServerLogEvent(Object source,
                        String name,
                        String level,
                        String message,
                        Calendar time)
  {
    // EventObject rejects a null source with IllegalArgumentException, so callers must always pass
    // one.
    super(source);

    m_strName = name;
    m_strLevel = level;
    m_strMessage = message;
    // The Calendar is kept by reference, not copied, so later changes made by the caller show
    // through getTime().
    m_cdrTime = time;
  }

  /**
   * Gets the name of the log event source.
   * 
   * @return The name of the log event source.
   */
  public String getName()
  {
    return m_strName;
  }

  /**
   * Gets the log level.
   * 
   * @return The log level.
   */
  public String getLevel()
  {
    return m_strLevel;
  }

  /**
   * Gets the log message.
   * 
   * @return The log message.
   */
  public String getMessage()
  {
    return m_strMessage;
  }

  /**
   * Gets the time value of the log entry.
   * 
   * @return The time value.
   */
  public Calendar getTime()
  {
    return m_cdrTime;
  }
}
