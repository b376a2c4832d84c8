package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.text.Message;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * SocketStringAppender sends LoggingEvents as strings to a remote a
 * ServerSocket.
 * <p>
 * SocketStringAppender does not use a serialized layout. It requires
 * a layout to format the LoggingEvent as a string. Configurators of
 * SocketStringAppender need to set the layout option.
 * <p>
 * SocketStringAppender utilizes the {@link java.net.Socket} class directly 
 * to open a connection and transmit the messages.  The writer is flushed
 * each time a message is written.
 *
 * @see org.apache.log4j.Appender
 *
 * @deprecated
 */
@Deprecated
@SASScope
public class SocketStringAppender extends AppenderSkeleton {
  
  /**
   * Used when no port is given; the String and InetAddress constructors always set a port of their
   * own.
   */
  static final int DEFAULT_PORT = 4560;
  
  //Reconnect every 30 sec by default
  static final int DEFAULT_RECONNECTION_DELAY = 30000;
  
  String host;
  InetAddress address;
  int port = DEFAULT_PORT;
  BufferedWriter bw;

  int reconnectionDelay = DEFAULT_RECONNECTION_DELAY;

  private Connector connector;

  public
  SocketStringAppender() {
  
  }

  /**
   * Connects to remote server at <code>address</code> and <code>port</code>.
   *
   * When configuring LoggingService, the <code>port</code> option takes a +
   * number as argument. LoggingService uses the default port number,
   * <code>SocketStringAppender.DEFAULT_PORT</code> (4560) if none is specified.
   */
  public SocketStringAppender(InetAddress address, int port) {
    this.address = address;
    // Needs a non-null address; a null one throws here before any connection is tried.
    this.host = address.getHostName();
    this.port = port;
    connect(address, port);
  }

  /**
   * Connects to remote server at <code>host</code> and <code>port</code>.
   */
  public
  SocketStringAppender(String host, int port) {
    this.port = port;
    // An unknown host gives a null address, and then connect and append do nothing but report.
    this.address = getAddressByName(host);
    this.host = host;
    connect(address, port);
  }

  /**
   * This method is intended to be overriden by subclasses wishing to
   * modify the reconnection strategy. This is the same as <code>loop</code>
   * method in thread, but a one-time connection attempt.
   * @param address Host to connect.
   * @param port    Update with this port number.
   */
  void connect(InetAddress address, int port) {
    
    // The field is checked, not the argument; a null field means the host could not be resolved.
    if(this.address == null) {
      return;
    }

    try {
      // First, close the previous connection if any.
      cleanUp();
      bw = new BufferedWriter
           (new OutputStreamWriter(new Socket(address, port).getOutputStream()));
    } 
    catch(IOException e) {
      if(LoggingLog.isDebug()) {
         String msg = Message.format (RB.getResources(), "SocketStringAppender.noConnect.fmt.txt", address.getHostName());
         LoggingLog.debug(msg);
      }
      // One failed first attempt hands over to the background retry thread.
      fireConnector();
   }
  }

  public void 
  activateOptions() {
    connect(address, port);
  }

  public 
  synchronized
  void close() {
    // Guards against a second close; closed comes from AppenderSkeleton.
    if(closed) 
      return;
    closed = true;
    cleanUp();
  }

  /**
   * Release all resources held by the connector and buffered writer.
   */
  public
  void cleanUp() {
    if(bw != null) {
      try {
	bw.close();
      } 
      catch(IOException e) {
        LoggingLog.error(RB.getStringResource("SocketStringAppender.exceptionClosingBufferedWriter.ex.txt"), e);//$NON-NLS-1$
      }
      bw = null;
    }    
    if(connector != null) {
    if(LoggingLog.isDebug())
      LoggingLog.debug(RB.getStringResource("SocketStringAppender.interruptConnector.txt"));//$NON-NLS-1$
      // Sets a flag instead of interrupting the thread, so a Connector already sleeping finishes
      // its delay before it checks the flag.
      connector.interrupted = true;
      connector = null; // allow gc
    }
  }

  void
  fireConnector() {
    // At most one Connector runs at a time; a second failure while one exists starts nothing.
    if(connector == null) {
      if(LoggingLog.isDebug())
        LoggingLog.debug(RB.getStringResource("SocketStringAppender.newConnection.txt"));//$NON-NLS-1$
      connector = new Connector();
      // Daemon, so a retry loop never keeps the JVM alive.
      connector.setDaemon(true);
      connector.setPriority(Thread.MIN_PRIORITY);
      connector.setName("Logging Service Socket Daemon - "+getName());//TODO resource bundle
      connector.start();
    }
  }
  
  static
  InetAddress
  getAddressByName(String host) {
    try {
      return InetAddress.getByName(host);
    } 
    catch(Exception e) {
      String msg = Message.format (RB.getResources(), "SocketStringAppender.findHostAddress.fmt.txt", host);
      LoggingLog.error(msg, e);
      // Callers treat null as a host that could not be resolved.
      return null;
    }
  }

  /**
   * This appender requires a layout.
   */
  public
  boolean requiresLayout() {
    return true;
  }

  /**
   * Sets the layout used to format each LoggingEvent as a string.
   */
  public 
  void setLayout(Layout layout) {
        this.layout = layout;
  }

  /**
     * The <b>RemoteHost</b> option takes a string value which should be
     * the host name or IP address of the log reader using this appender.
     */
  public
  void setHost(String host) {
    // Only the address is resolved here; activateOptions or connect has to be called to open the
    // socket.
    this.address = getAddressByName(host);
    this.host = host;
  }

  public
  String getHost() {
    return host;
  }

  /**
     The <b>Port</b> option takes a positive integer representing
     the port where the socket is located. It defaults to
     DEFAULT_PORT.
      */
  public
  void setPort(int port) {
    this.port = port;
  }

  public
  int getPort() {
    return port;
  }

  /**
     The <b>ReconnectionDelay</b> option takes a positive integer
     representing the number of milliseconds to wait between each
     failed connection attempt. The default value of this option is
     30000 which corresponds to 30 seconds.

     <p>Setting this option to zero turns off reconnection
     after a failed write.
      * */
  public
  void setReconnectionDelay(int delay) {
    this.reconnectionDelay = delay;
  }
  
  /**
   * Returns value of the <b>ReconnectionDelay</b> option.
   */
  public
  int getReconnectionDelay() {
    return reconnectionDelay;
  }
  
  public
  void append(LoggingEvent event) {

    if (event==null)
      return;

    if (address==null) {
      String msg = Message.format (RB.getResources(), "SocketStringAppender.noHost.fmt.txt", name);
      errorHandler.error(msg);
      return;
    }

    // With no writer, events are dropped quietly until a connection is made.
    if (bw != null) {
      try {
        String logMessage = layout.format(event);
        bw.write(logMessage);
        bw.flush();
      }
      catch(IOException e) {
        // Dropping the writer sends later events to the quiet drop path until a reconnect
        // succeeds.
        bw = null;
        if(LoggingLog.isDebug())
          LoggingLog.debug(RB.getStringResource("SocketStringAppender.connectionException.ex.txt"), e);
        // A delay of zero or less turns reconnection off after a write failure.
        if (reconnectionDelay > 0) {
          fireConnector();
        }
      }
    }
  }
  
  @SASScope
  class Connector extends Thread {
    boolean interrupted = false;
    
    public void
    run() {
      Socket socket;
      while(!interrupted) {
        try {
          // Waits before each attempt, including the first, so the earliest retry comes one full
          // delay after the failure.
          sleep(reconnectionDelay);
      if(LoggingLog.isDebug())
       LoggingLog.debug(RB.getStringResource("SocketStringAppender.attemptConnect.txt")+address.getHostName());
          socket = new Socket(address, port);
          // Locks the Connector itself, not the appender, so it is not synchronized with close or
          // cleanUp.
          synchronized(this) {
            bw = new BufferedWriter
                 (new OutputStreamWriter(socket.getOutputStream()));
            // Clearing the reference lets a later failure start a new Connector.
            connector = null;
        }
          // connected; stop retrying
          break;
      }
      catch(InterruptedException e) {
          if(LoggingLog.isDebug())
            LoggingLog.debug(RB.getStringResource("SocketStringAppender.connectionInterrupt.txt"));//$NON-NLS-1$
          break;
        }
        catch(ConnectException e) {
          // A refused connection keeps the loop going, and it retries after the next delay.
          if(LoggingLog.isDebug())
            LoggingLog.debug(RB.getStringResource("SocketStringAppender.connectionRefused.ex.txt")+address.getHostName());//$NON-NLS-1$
        }
        catch(IOException e) {
          if(LoggingLog.isDebug()) {
            String msg = Message.format (RB.getResources(), "SocketStringAppender.connectFailed.fmt.txt", address.getHostName(), e);
            LoggingLog.debug(msg);
          }
        }
      }
    }
  }
}
