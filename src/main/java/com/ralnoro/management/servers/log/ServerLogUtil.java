package com.ralnoro.management.servers.log;

import com.ralnoro.iom.SASIOMCommon.IIOMServerAppenderView;
import com.ralnoro.iom.SASIOMCommon.IIOMServerAppenderViewPackage.MapEOF;
import com.ralnoro.iom.SASIOMCommon.IServerLog;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.options.IOMServerOptionInterface;
import com.ralnoro.management.servers.options.ServerOptionInterface;
import com.ralnoro.net.util.DateConverter;
import com.ralnoro.workspace.WAdminResource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;

/**
 * The <CODE>ServerLogUtil</CODE> class defines utility methods for the 
 * <CODE>ServerLogInterface</CODE> objects.
 *
 */
public class ServerLogUtil
{
  /**
   * String constants for a single white space character.
   */
  private static final String SINGLE_SPACE = " ";
  
  /**
   * Logger for this class.
   */
  private static Logger m_logger = Logger.getLogger("com.ralnoro.management.servers.log.ServerLogUtil");
  
  /**
   * The resource bundle for this class.
   */
  protected static WAdminResource m_bundle = new WAdminResource(ServerLogUtil.class);

  /**
   * Gets the log of an IOM server.
   * 
   * @param server The server whose log is retrieved.
   * @param filter The initial filter.
   * @param serverLog The IOM server log associated to <CODE>server</CODE>.
   * @param hostID The ID of the host where <CODE>server</CODE> resides.
   * @param logger The parent logger of <CODE>server</CODE>.
   * 
   * @return The log model.
   * 
   * @throws ServerException Error occurs while creating the log model for
   *                         the <CODE>server</CODE>.
   */
  public static ServerLogInterface getServerLog(ServerMonitorInterface server, 
                                                  ServerLogFilter filter, 
                                                  IServerLog serverLog,
                                                  String hostID,
                                                  Logger logger)
                                   throws ServerException
  {
    // Replaces the class-wide static logger, so all later error logging in this class goes to this
    // logger until the next call.
    setLogger(logger);
    
    ServerLogInterface retServerLog = null;
    // The log is looked up under the server ID, the key newServerLog caches it under, and is
    // created when absent.
    ServerLogInterface log = ServerFactory.getServerLog().get(
      ((ServerInterface)server).getID());
    if(log == null)
      log = ServerFactory.newServerLog(server);

    retServerLog = log;
 
    // A fresh buffer is built here. setLog at the end replaces any previous log contents rather
    // than appending to them.
    StringBuffer sbfLog = new StringBuffer(0);
    int numToRead = 1000;
    List lstEntries = new Vector();

    try
    {
      IIOMServerAppenderView logView = null;
      logView = serverLog.GetIOMServerAppenderView(getIOMLogFilterString(filter));
      try
      {
        // Reads in blocks until a short read or until MapEOF is thrown
        while(true)
        {
          AnySeqHolder entries = new AnySeqHolder();
          IntHolder numRead = new IntHolder();
          logView.ReadEntries(numToRead, entries, numRead);
  
          // A zero read ends the loop without storing an empty block. A short read (fewer than
          // 1000 entries) is stored and then ends the loop. MapEOF on the first call leaves the
          // list empty, which yields an empty log.
          if (numRead.value == 0)
          {
            break;
          }
          
          // Blocks are only collected here and parsed after the try. A read error therefore
          // becomes a ServerException before any parsing, and the log keeps its previous contents.
          lstEntries.add(entries);
            
          if(numRead.value < numToRead)
            break;
        }
      }
      catch(MapEOF exc)
      {
        // End of the log reached
      }
    }
    catch(GenericError error)
    {
      throw logServerLogException(error);
    }
    catch(SystemException exc)
    {
      throw logServerLogException(exc);
    }
    
    for(int entryIndex=0; entryIndex<lstEntries.size(); entryIndex++)
    {
      AnySeqHolder entries = (AnySeqHolder)lstEntries.get(entryIndex);
      
      // Get the Any[] 
      Any[] entriesArray = entries.value;
  
      // Array to hold the extracted IOM sequences
      Object[] entryLists = new Object[4];

      // If no entries were found, do nothing.
      if(entriesArray != null)
      {
        //   Based on the returned data types, store in Java array
        try
        {
          
          // Each Any is placed in entryLists by its position. Only alias-typed string or datetime
          // sequences are kept; other slots stay null.
          for(int i=0; i<entriesArray.length; i++)
          {
            Any anyValue = entriesArray[i];
            TypeCode typecode = anyValue.type();
            TCKind kind = typecode.kind();
            int kindType = kind.value();
          
            if(kindType == TCKind._tk_alias)
            {
              if(typecode.name().equals(StringSeqHelper.type().name()))
                entryLists[i] = StringSeqHelper.extract(anyValue);
              else if(typecode.name().equals(DateTimeSeqHelper.type().name()))
                entryLists[i] = DateTimeSeqHelper.extract(anyValue);
            }
          }
        
          // Position 2 is read as the messages and position 3 as the datetimes, paired by index.
          String[] messageArray = (String[])entryLists[ 2 ];
          long[] datetimeArray = (long[])entryLists[ 3 ];

          // Fill the log StringBuffer
          for(int index=0; index<messageArray.length; index++)
          {
            String strMessage = messageArray[index];
            long datetime = datetimeArray[index];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            DateConverter.corbaToJava(datetime, calendar);
        
            // Only the message text goes into the log, one entry per line.
            sbfLog.append(strMessage + System.getProperty("line.separator"));
          }
        }
        catch (BadKind exc)
        {
          throw logServerLogException(exc);
        }
      }
    }

    // Set the log property 
    retServerLog.setLog(sbfLog);

    return retServerLog;
  }

  /**
   * Extracts the log level from a logger IOM server option by resolving inherited 
   * level when the option value is null (the level of the parent logger is used).
   * 
   * @param option The IOM server option.
   * 
   * @return The value of the log level.
   * 
   * @throws IllegalArgumentException if the <CODE>option</CODE> is not logger option.
   * @throws ServerException The IOM server configuration operation failed.
   * 
   * @see IOMServerOptionInterface 
   */
  public static String getLoggerLevel(IOMServerOptionInterface option)
                                       throws IllegalArgumentException,
                                              ServerException
  {
    // Only options in the "Loggers" category are accepted.
    if(!option.getCategory().equals("Loggers"))
      throw new IllegalArgumentException("Argument 'option' is not a logger option");

    String strLevel = option.getValue();

    // The value "NULL" means the level is inherited, so the nearest ancestor logger is used. If no
    // ancestor exists, "NULL" is returned as is.
    if(strLevel.equals("NULL"))
    {
      IOMServerOptionInterface optParent = getParentLoggerOption(option.getServer(), option.getName());
      
      if(optParent != null)
        return getLoggerLevel(optParent);
    }

    return strLevel;
  }

  /**
   * Gets the parent IOM server option of a logger IOM server option. 
   * 
   * @param server The IOM server.
   * @param optionName The name of the option.
   * 
   * @return The IOM server option.
   * @throws ServerException The IOM server configuration operation failed.
   * 
   * @see IOMServerOptionInterface 
   */
  public static IOMServerOptionInterface getParentLoggerOption(ServerMonitorInterface server,
                                                                String optionName) 
                                                 throws ServerException
  {
    IOMServerOptionInterface optParent = null;
    String strName = optionName;
    String strParentName = "";
    ServerOptionInterface[] aryOptions = null;

    // For example, "App.Sub.Leaf" gives the parent "App.Sub". A name without a dot gives "", the
    // root logger name.
    if(strName.indexOf('.') != -1)
      strParentName = strName.substring(0, strName.lastIndexOf('.'));
    // This is true only for the empty name, which ends the climb at the root.
    if(strParentName.equals(strName))
      return null;
    
    aryOptions = server.getServerOptions();

    for(int optionIndex=0; optionIndex<aryOptions.length; optionIndex++)
    {
      ServerOptionInterface optServer = aryOptions[optionIndex];

      // Option names are trimmed before comparison, and the first match wins.
      if((optServer instanceof IOMServerOptionInterface) &&
         ((IOMServerOptionInterface)optServer).getCategory().equals("Loggers") &&
         strParentName.equals(optServer.getName().trim()))
      {
        optParent = (IOMServerOptionInterface)optServer;
        break;
      }
    }

    // When no option has the parent name, the search climbs one more level. For example, a missing
    // "App.Sub" leads to a search for "App".
    if(optParent == null && strParentName != "")
      return getParentLoggerOption(server, strParentName);
    
    return optParent;
  }

  /**
   * Determines whether an IOM server option is a root logger or not.
   * 
   * @param option The IOM server option.
   * @return true if <CODE>option</CODE> represents the top most logger.
   *          false otherwise.
   * @throws ServerException The IOM server configuration operation failed.
   */
  public static boolean isRootLoggerOption(IOMServerOptionInterface option) 
                                            throws ServerException
  {
    // True only when no ancestor at any level exists as a logger option.
    return (getParentLoggerOption(option.getServer(), option.getName()) == null);
  }
  
  /**
   * Logs an exception.
   * 
   * @param throwable The exception.
   * @return An ServerException created.
   */
  private static ServerException logServerLogException(Throwable throwable)
  {
    return ServerUtil.logServerException(throwable, getLogger());
  }

  /**
   * Gets the display name of a particular log level.
   * 
   * @param level the log level.
   * @return the display name of the log level.
   */
  public static String getDisplayLogLevelValue(int level)
  {
    String strLevel = "";
    switch(level)
    {
      case ServerLogFilter.OFF_LEVEL:
        strLevel = m_bundle.getString("ServerLogUtil.LevelOff.Name.txt");
        break;
      case ServerLogFilter.ALL_LEVEL:
        strLevel = m_bundle.getString("ServerLogUtil.LevelAll.Name.txt");
        break;
      // Literal labels are used because ERROR_LEVEL and its siblings are initialized from
      // Level.intValue() calls and are not constant expressions. 1000, 900, 800, 700 and 300 are
      // the SEVERE, WARNING, INFO, CONFIG and FINEST values. Unmatched levels give "".
      case 1000:
        strLevel = m_bundle.getString("ServerLogUtil.LevelError.Name.txt");
        break;
      case 900:
        strLevel = m_bundle.getString("ServerLogUtil.LevelWarning.Name.txt");
        break;
      case 800:
        strLevel = m_bundle.getString("ServerLogUtil.LevelInformation.Name.txt");
        break;
      case 300:
        strLevel = m_bundle.getString("ServerLogUtil.LevelTrace.Name.txt");
        break;
      case 700:
        strLevel = m_bundle.getString("ServerLogUtil.LevelDebug.Name.txt");
        break;
      default:
        break;
    }
    
    return strLevel;
  }

  /**
   * Gets the value of a particular log level in IOM. 
   * 
   * @param intLevel Java log level.
   * @return the IOM log level.
   */
  public static String getIOMLogLevelValue(int intLevel)
  {
    String strLevel = null;
    switch(intLevel)
    {
      // Uses the same literal values as getDisplayLogLevelValue. OFF_LEVEL maps to "FATAL";
      // ALL_LEVEL or any unmatched value gives null.
      case 1000:
        strLevel = "ERROR";
        break;
      case 900:
        strLevel = "WARN";
        break;
      case 800:
        strLevel = "INFO";
        break;
      case 300:
        strLevel = "TRACE";
        break;
      case 700:
        strLevel = "DEBUG";
        break;
      case ServerLogFilter.OFF_LEVEL:
        strLevel = "FATAL";
        break;
      default:
        break;
    }
    
    return strLevel;
  }

  /**
   * Maps a level value onto the nearest supported log level at or above it.
   * 
   * @param level The levels.
   * @return the log level value (Integer.MIN_VALUE if nothing matches)
   */
  public static int getLogLevel(int level)
  {
    // The bands are disjoint, so at most one assignment applies. Integer.MIN_VALUE matches none
    // and stays ALL_LEVEL. For example, 500 gives DEBUG_LEVEL (700), 300 gives TRACE_LEVEL, and
    // 1001 gives OFF_LEVEL.
    int intLogLevel = Integer.MIN_VALUE; 
    
    if(level > ServerLogFilter.ERROR_LEVEL && level <= Integer.MAX_VALUE)
      intLogLevel = Integer.MAX_VALUE;
    if(level > ServerLogFilter.WARN_LEVEL && level <= ServerLogFilter.ERROR_LEVEL)
      intLogLevel = ServerLogFilter.ERROR_LEVEL;
    if(level > ServerLogFilter.INFO_LEVEL && level <= ServerLogFilter.WARN_LEVEL)
      intLogLevel = ServerLogFilter.WARN_LEVEL;
    if(level > ServerLogFilter.DEBUG_LEVEL && level <= ServerLogFilter.INFO_LEVEL)
      intLogLevel = ServerLogFilter.INFO_LEVEL;
    if(level > ServerLogFilter.TRACE_LEVEL && level <= ServerLogFilter.DEBUG_LEVEL)
      intLogLevel = ServerLogFilter.DEBUG_LEVEL;
    if(level > Integer.MIN_VALUE && level <= ServerLogFilter.TRACE_LEVEL)
      intLogLevel = ServerLogFilter.TRACE_LEVEL;
    
    return intLogLevel;
  }

  /**
   * Gets the IOM log filter string from ServerLogFilter.
   * 
   * @param filter The ServerLogFilter.
   * @return the filter string
   */
  public static String getIOMLogFilterString(ServerLogFilter filter)
  {
    String strFilter = "";
	
    // filter must be non-null. Clauses are space-separated in this order and the trailing space is
    // trimmed. A default filter gives "threshold=ERROR"; a filter with threshold ALL, level OFF
    // and no times gives "".
    if(filter.getThresholdLevel() != ServerLogFilter.ALL_LEVEL)
      strFilter = "threshold=" + getIOMLogLevelValue(filter.getThresholdLevel()) + SINGLE_SPACE;
	
    if(filter.getLevel() != ServerLogFilter.OFF_LEVEL)
      strFilter = strFilter + "level=" + getIOMLogLevelValue(filter.getLevel()) + SINGLE_SPACE;

    if(filter.getStartTime() != null)
      strFilter = strFilter + "start=" + formatIOMLogTime(filter.getStartTime()) + SINGLE_SPACE;
	
    if(filter.getEndTime() != null)
      strFilter = strFilter + "end=" + formatIOMLogTime(filter.getEndTime()) + SINGLE_SPACE;
	
    return strFilter.trim();
  }

  /**
   * Formats a IOM log time.
   * 
   * @param time The time value to be formatted.
   * @return the formatted time value.
   */
  private static String formatIOMLogTime(Calendar time)
  {
    // GMT keeps the text independent of the local time zone, and MMM uses the default locale's
    // month abbreviations. A new formatter is made per call because SimpleDateFormat instances are
    // not thread-safe to share.
    String strIOMLogTimeFormat = "ddMMMyyyy:HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(strIOMLogTimeFormat);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));	
	
    return sdf.format(time.getTime());
  }

  /**
   * Adds a logging handler to a logger.
   * @param logger the logger.
   * @param handler the handler.
   */
  public static void addHandler(Logger logger, Handler handler)
  {
    boolean bContainsHandler = false;
    Handler[] aryHandler = null;
    int index = 0;

    aryHandler = logger.getHandlers();
    for(index=0; index<aryHandler.length; index++)
    {
      Handler h = aryHandler[index];

      // This is an identity check: only the same instance counts as present, so an equal but
      // distinct handler is still added.
      if(h == handler)
      {
        bContainsHandler = true;
        break;
      }
    }

    if(!bContainsHandler)
      logger.addHandler(handler);
  }

  /**
   * Removes all logging handlers to a logger.
   * @param logger the logger.
   */
  public static void removeHandlers(Logger logger)
  {
    Handler[] aryHandler = null;
    int index = 0;

    // The loop works on the array returned by getHandlers, so removing handlers inside it does not
    // skip entries.
    aryHandler = logger.getHandlers();
    for(index=0; index<aryHandler.length; index++)
    {
      Handler handler = aryHandler[index];

      logger.removeHandler(handler);
    }
  }

  /**
   * Gets the logger of this class.
   * 
   * @return The logger.
   */
  private static Logger getLogger()
  {
    return m_logger;
  }

  /**
   * Sets the logger of this util.
   * 
   * @param logger The logger.
   */
  private static void setLogger(Logger logger)
  {
    m_logger = logger;
  }
}
