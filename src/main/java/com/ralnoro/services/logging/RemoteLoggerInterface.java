package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is to be implemented by different types of logging services.
 * Priorities are passed as integer levels.
 * 
 * @deprecated
 */
@Deprecated
@SASScope
public interface RemoteLoggerInterface extends Remote, Serializable {

    /**
     * Logs a message at a certain level
     * 
     * @param level 
     *              logging level
     * @param message
     * @exception RemoteException
     */
    public void log(int level, Object message) throws RemoteException;
    
    /**
     * Logs a message at a certain level and includes the stack trace exception
     * 
     * @param level 
     *              logging level
     * @param message
     * @param t
     *              Throwable
     * @exception RemoteException
     */
    public void log(int level, Object message, Throwable t) throws RemoteException;

    /**
     * Logs a message at a certain level
     * This method allows you to provide a context name in which to log the
     * message with.
     * 
     * @param level 
     *              logging level
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void log(int level, Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs a message at a certain level and includes the stack trace exception
     * This method allows you to provide a context name in which to log the
     * message with.
     * 
     * @param level 
     *              logging level
     * @param message
     * @param loggingContext
     * @param t
     *              Throwable
     * @exception RemoteException
     */
    public void log(int level, Object message, String loggingContext, Throwable t) throws RemoteException;
    
    /**
     * Returns a boolean indicating whether logging is enabled for a specific
     * priority level
     * 
     * @param level 
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isLevelEnabled(int level) throws RemoteException;

    /**
     * Returns a boolean indicating whether logging is enabled for a specific
     * priority level
     * 
     * @param level 
     * @param loggingContext
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isLevelEnabled(int level, String loggingContext) throws RemoteException;

    /**
     * Logs a debug message
     * 
     * @param message
     * @exception RemoteException
     */
    public void debug(Object message) throws RemoteException;
    
    /**
     * Logs a debug message with a throwable
     * 
     * @param message
     * @param t
     * @exception RemoteException
     */
    public void debug(Object message, Throwable t) throws RemoteException;

    /**
     * Logs a debug message
     * The context can be specified for the message to log to
     * 
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void debug(Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs a debug message with a throwable
     * The context can be specified for the message to log to
     * 
     * @param message
     * @param loggingContext
     * @param t
     * @exception RemoteException
     */
    public void debug(Object message, String loggingContext, Throwable t) throws RemoteException;

    /**
     * Returns a boolean indicating whether debug logging is enabled
     * 
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isDebugEnabled() throws RemoteException;

    /**
     * Returns a boolean indicating whether debug logging is enabled
     * 
     * @param loggingContext
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isDebugEnabled(String loggingContext) throws RemoteException;

    /**
     * Logs an info message
     * 
     * @param message
     * @exception RemoteException
     */
    public void info(Object message) throws RemoteException;
    
    /**
     * Logs an info message with a throwable
     * 
     * @param message
     * @param t
     * @exception RemoteException
     */
    public void info(Object message, Throwable t) throws RemoteException;
    
    /**
     * Logs an info message in the given context
     * 
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void info(Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs an info message with a throwable in the given context
     * 
     * @param message
     * @param loggingContext
     * @param t
     * @exception RemoteException
     */
    public void info(Object message, String loggingContext,
			Throwable t) throws RemoteException;
    
    /**
     * Returns a boolean indicating whether info logging is enabled
     * 
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isInfoEnabled() throws RemoteException;

    /**
     * Returns a boolean indicating whether info logging is enabled for the given context
     * 
     * @param loggingContext
     * @return true if logging is enabled
     * @throws RemoteException
     */
    public boolean isInfoEnabled(String loggingContext) throws RemoteException;

    /**
     * Logs a warning message
     * 
     * @param message
     * @exception RemoteException
     */
    public void warn(Object message) throws RemoteException;
    
    /**
     * Logs a warning message with a throwable
     * 
     * @param message
     * @param t
     * @exception RemoteException
     */
    public void warn(Object message, Throwable t) throws RemoteException;
    
    /**
     * Logs a warning message in the given context
     * 
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void warn(Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs a warning message with a throwable in the given context
     * 
     * @param message
     * @param loggingContext
     * @param t
     * @exception RemoteException
     */
    public void warn(Object message, String loggingContext,
			Throwable t) throws RemoteException;

    /**
     * Logs an error message
     * 
     * @param message
     * @exception RemoteException
     */
    public void error(Object message) throws RemoteException;
    
    /**
     * Logs an error message with a throwable
     * 
     * @param message
     * @param t
     * @exception RemoteException
     */
    public void error(Object message, Throwable t) throws RemoteException;
    
    /**
     * Logs an error message in the given context
     * 
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void error(Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs an error message with a throwable in the given context
     * 
     * @param message
     * @param loggingContext
     * @param t
     * @exception RemoteException
     */
    public void error(Object message, String loggingContext,
			Throwable t) throws RemoteException;

    /**
     * Logs a fatal message
     * 
     * @param message
     * @exception RemoteException
     */
    public void fatal(Object message) throws RemoteException;
    
    /**
     * Logs a fatal message with a throwable
     * 
     * @param message
     * @param t
     * @exception RemoteException
     */
    public void fatal(Object message, Throwable t) throws RemoteException;
    
    /**
     * Logs a fatal message in the given context
     * 
     * @param message
     * @param loggingContext
     * @exception RemoteException
     */
    public void fatal(Object message, String loggingContext) throws RemoteException;
    
    /**
     * Logs a fatal message with a throwable in the given context
     * 
     * @param message
     * @param loggingContext
     * @param t
     * @exception RemoteException
     */
    public void fatal(Object message, String loggingContext,
			Throwable t) throws RemoteException;

    /**
     * Attaches a ConsoleAppender object to logger to log messages into the output
     * variable.
     * @param destination    "System.out" or "System.err"
     * @throws RemoteException
     */
    public void addConsoleOutput(String destination) throws RemoteException;
    
    /**
     * Attaches a ConsoleAppender object to logger to log messages into the output
     * variable, formatted by the pattern.  The patterns are documented in the
     * Log4j documentation.
     * @param destination    "System.out" or "System.err"
     * @param pattern        Log4j documented pattern
     * @throws RemoteException
     */
    public void addConsoleOutput(String destination, String pattern) throws RemoteException;
    
    /**
     * Removes the ConsoleAppender object for the output variable from the logger.
     * @param destination    "System.out" or "System.err"
     * @throws RemoteException
     */
    public void removeConsoleOutput(String destination) throws RemoteException;
    
    /**
     * Attaches a FileAppender object to logger to log messages into the filename.
     * @param filename       file to log into
     * @throws RemoteException
     * @throws IOException
     */
    public void addFileOutput(String filename) throws RemoteException, IOException;
    
    /**
     * Attaches a FileAppender object to logger to log messages into the filename.
     * Pattern is used with formatting the messages.  Patterns are documented in the
     * Log4J documentation.
     * @param filename       file to log into
     * @param pattern        Log4J documented pattern
     * @throws RemoteException
     * @throws IOException
     */
    public void addFileOutput(String filename, String pattern) throws RemoteException, IOException;
    
    /**
     * Removes the FileAppender object for the filename from the logger.
     * @param filename       file that was logged into
     * @throws RemoteException
     */
    public void removeFileOutput(String filename) throws RemoteException;
    
    /**
     * Attaches a socket appender object to logger to log messages into the host:port.
     * Port must be an integer.
     * @param host           String host
     * @param port           Int port
     * @throws RemoteException
     */
    public void addSocketOutput(String host, int port) throws RemoteException;
    
    /**
     * Attaches a socket appender object to logger to log messages into the host:port,
     * formatted by the pattern.  The patterns are documented in the Log4J
     * documentation.  Port must be an integer.
     * @param host           String host
     * @param port           Int port
     * @param pattern        String pattern documented in Log4J
     * @throws RemoteException
     */
    public void addSocketOutput(String host, int port, String pattern) throws RemoteException;
    
    /**
     * Removes the socket appender object, setup as a SocketStringAppender, from logger 
     * by filtering on the host:port 
     * @param host           String host
     * @param port           Int port
     * @throws RemoteException
     */
    public void removeSocketOutput(String host, int port) throws RemoteException;
    
    /**
     * Adds ARM as an output of this logger.
     * @throws RemoteException
     */
    public void addArmOutput() throws RemoteException;
    
    /**
     * Removes ARM as an output of this logger.
     * @throws RemoteException
     */
    public void removeArmOutput() throws RemoteException;
    
    /**
     * Removes all output objects attached to the logger.
     * @throws RemoteException
     */
    public void removeAllOutputs() throws RemoteException;
    
    /**
     * Set the chained mode of logging on or off.
     * If true, logging is forwarded through parent loggers
     * @param chained 
     * @throws RemoteException
     */
    public void setChained(boolean chained) throws RemoteException;

    /**
     * Returns the chained mode of logging.
     * If true, logging is forwarded through parent loggers.
     * @return true if chained
     * @throws RemoteException
     */
    public boolean isChained() throws RemoteException;
    
    /**
     * Sets the logging context of the client for the logger to use
     * as additional information with logging.
     * @param sessionContext 
     * @throws RemoteException
     */
    public void setSessionContext(SessionContextInterface sessionContext) throws RemoteException;

    /**
     * Sets the logging priority of this logger to the level passed in.
     * @param level 
     * @throws RemoteException
     */
    public void setPriority(int level) throws RemoteException;

    /**
     * Returns the logging priority of this logger
     * @return integer value of logging priority
     * @throws RemoteException
     */
    public int getPriority() throws RemoteException;
    
    /**
     * Returns the MessageCount object containing message counts for all levels.
     * @return MessageCount object 
     * @throws RemoteException
     */
    public MessageCount getMessageCount() throws RemoteException;
    
    /**
     * Enables/disables message counting for this logger
     * @param enabled 
     * @throws RemoteException
     */
    public void setMessageCounting(boolean enabled) throws RemoteException;
    
    /**
     * Returns a value indicating whether message counting is enabled for this logger
     * @return boolean indicating whether message counting is enabled for this logger 
     * @throws RemoteException
     */
    public boolean isMessageCounting() throws RemoteException;
    
    /**
     * Destroys this logger; no further messages can be sent.
     * @throws RemoteException
     */
    public void destroy() throws RemoteException;
    
    /**
     * Destroy the client logger. This introduces service implementation dependency
     * and should not be a part of the public API. Clients should use
     * {@link #destroy()} instead.
     * @throws RemoteException
     */
    public void destroyInternal() throws RemoteException;
    
    /**
     * Returns the context name this logger was created with.
     */
    public String getLoggingContext() throws RemoteException;
    
}//end interface
