package com.ralnoro.management.servers.log;

import com.ralnoro.iom.SASIOMCommon.IServerLog;
import com.ralnoro.iom.SASIOMCommon.IServerLogHelper;
import com.ralnoro.iom.SASIOMCommonEvents.ILogEventsHelper;
import com.ralnoro.iom.SASIOMCommonEvents._ILogEventsImplBase;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.management.impl.ModelImpl;
import com.ralnoro.management.servers.ServerConnectionEvent;
import com.ralnoro.management.servers.ServerConnectionListener;
import com.ralnoro.management.servers.ServerConnectionModelInterface;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.services.connection.ConnectionInterface;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;

/**
 * The <CODE>ServerLogModel</CODE> class models log events.
 *
 */
public class ServerLogModel extends ModelImpl implements ServerLogModelInterface, ServerConnectionListener
{
  /**
   * The server whose log events are exposed.
   */
  protected ServerMonitorInterface m_server = null;
  
  /**
   * The server connection model of m_server.
   */
  private ServerConnectionModelInterface m_mdlConnState = null;
  
  /**
   * The Handler associated with this Model.
   */
  protected Handler m_handler = null;
  
  /**
   * The connection associated to m_server.
   */
  private ConnectionInterface m_cx = null;
  
  /**
   * The IOM connection point associated to the LogEvents interface.
   * This is used by this Model to connect/disconnect to the LogEvents
   * interface for m_server.
   */
  private ConnectionPoint m_connectionPoint = null;
  
  /**
   * The IOM connection handle associated to the LogEvents interface.
   */
  private int m_logEventsHandle = -1;
  
  private boolean m_bListenerInitialized = false;
  
  /**
   * Constructs a <CODE>ServerLogModel</CODE> instance for 
   * a <CODE>ServerMonitorInterface</CODE> object.
   * 
   * @param server The server.
   */
  public ServerLogModel(ServerMonitorInterface server)
  {
    super();
    
    m_server = server;

    // The server must implement ServerInterface as well as ServerMonitorInterface, or this cast
    // throws ClassCastException.
    m_mdlConnState = ServerFactory.getServerConnectionModel((ServerInterface)server);
    // Registering before checking the current state means a later connect still triggers
    // initializeLogEventsListener. The initialized flag makes a double call harmless.
    m_mdlConnState.addServerConnectionListener(this);
    
    // 1 is the connected state
    if(((ServerInterface)server).getObjectState() == 1)
      initializeLogEventsListener();
  }
  
  /**
   * Registers the specified server log listener with this server log model. 
   * 
   * @param listener The server log listener.
   */
  public synchronized void addServerLogListener(ServerLogListener listener)
  {
    getListenerList().add(listener);
  }

  /**
   * Removes the specified server log listener from this server log model.
   * 
   * @param listener The server log listener.
   */
  public synchronized void removeServerLogListener(ServerLogListener listener)
  {
    getListenerList().remove(listener);
  }

  /**
   * Fires a server log event.
   *
   * @param event A server log event.
   */
  public synchronized void fireServerLogEvent(ServerLogEvent event)
  {
    List listenerList = new Vector();
    ServerLogListener listener = null;
    int listenerIndex = 0;
    
    // Listeners are called on a copy of the list, so a listener that adds or removes listeners
    // during entryLogged does not disturb this loop. An exception thrown by one listener stops
    // delivery to the rest.
    listenerList.addAll(getListenerList());

    for(listenerIndex=0; listenerIndex<listenerList.size(); listenerIndex++)
    {
      listener = (ServerLogListener)listenerList.get(listenerIndex);
      
      listener.entryLogged(event);
    }
  } 

  /**
   * Only states 1 and 0 have an effect; any other state is ignored.
   */
  public void stateChanged(ServerConnectionEvent event)
  {
    // 1 is the connected state, 0 the disconnected state
    if(event.getState() == 1) 
      initializeLogEventsListener();
    if(event.getState() == 0) 
      disposeLogEventsListener();
  }
  
  /**
   * Initializes the log events listener.
   * <p>
   * This method can be called repeatedly.
   */
  private synchronized void initializeLogEventsListener()
  {
    // The early returns below leave the flag false, so a later call retries the setup.
    if(m_bListenerInitialized)
      return;
    
    if(((ServerInterface)m_server).getServerConnection()==null)
      return;
    
    if(ServerUtil.isIOMServer((ServerInterface)m_server))
    {
      m_cx = (ConnectionInterface)((ServerInterface)m_server).getServerConnection();
      org.omg.CORBA.Object obj = m_cx.getObject();
  
      try
      {
        IServerLog log = IServerLogHelper.narrow(obj);
        if(log == null)
          return;
        
        LogEventsListener logEventsListener = new LogEventsListener();
  
        // Build the IServerLog connection point id struct for ILogEvents
        String cpidString = ILogEventsHelper.id();
        // The connection point id is rebuilt from the helper's id string at fixed character
        // offsets, with each field read as hexadecimal. Parsing through Long and casting lets an
        // 8-digit value above Integer.MAX_VALUE wrap, so "FFFFFFFF" gives -1 rather than a
        // NumberFormatException.
        int d1 = (int)Long.parseLong(cpidString.substring(4,12),16);
        short d2 = (short)Integer.parseInt(cpidString.substring(13,17),16);
        short d3 = (short)Integer.parseInt(cpidString.substring(18,22),16);
        byte[] d4 = new byte[8];
        for(int i=0; i<2; i++)
          d4[i] = (byte)Short.parseShort(cpidString.substring(23+i*2,25+i*2),16);
        for(int i=0; i<6; i++)
          d4[i+2] = (byte)Short.parseShort(cpidString.substring(28+i*2,30+i*2),16);
        CP_ID cpid = new CP_ID(d1,d2,d3,d4);
  
        // Find the connection point for this connection point ID
        ConnectionPointContainer cpContainer;
        cpContainer = ConnectionPointContainerHelper.narrow(log);
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();
        cpContainer.FindConnectionPoint(cpid,cpHolder);
        m_connectionPoint = cpHolder.value;
  
        // Connect to the connection point
        IntHolder cphHolder = new IntHolder();
        // The returned handle is kept because Unadvise needs it to detach this sink.
        m_connectionPoint.Advise(logEventsListener,cphHolder);
        m_logEventsHandle = cphHolder.value;    
      }
      catch(SystemException exc)
      {
        getLogger().severe(exc.getLocalizedMessage());
      }
    }
    
    // Set even for non-IOM servers and after a caught SystemException, so neither case is retried
    // until disposeLogEventsListener clears the flag.
    m_bListenerInitialized = true;
  }

  public void dispose()
  {
    super.dispose();

    disposeLogEventsListener();
    
    if(m_mdlConnState != null)
    {
      // Unregistering stops stateChanged from re-advising after dispose. Nulling the field makes a
      // second dispose skip this step.
      m_mdlConnState.removeServerConnectionListener(this);
      m_mdlConnState = null;
    }
  }
  
  private synchronized void disposeLogEventsListener()
  {
    // Cleared first, so a later connect re-initializes even when the connection is already gone.
    m_bListenerInitialized = false;
    
    if(((ServerInterface)m_server).getServerConnection() == null)
      return;
    
    if(ServerUtil.isIOMServer((ServerInterface)m_server) &&
       m_connectionPoint != null)
    {
      ConnectionPoint connectionPoint = m_connectionPoint;
      m_connectionPoint = null;
      connectionPoint.Unadvise(m_logEventsHandle);
    }
  }

  /**
   * The <CODE>LogEventsListener</CODE> class is a server object that 
   * implements the application logic to support IOM event notification for 
   * the LogEvents interface (i.e. it is an event sink for log events).
   *
   */
  class LogEventsListener extends _ILogEventsImplBase
  {
    public void EventLogged(String name, String level, String[] message)
    {
      // This is the time of receipt on this side, not a time reported by the server.
      Calendar cdrTime = Calendar.getInstance();
      String strMessage = "";
      int messageIndex = 0;
      String strLogEntry = null;

      // Message fragments are joined with no separator. The stored log gets one line separator per
      // event; the fired event gets none.
      for(messageIndex=0; messageIndex<message.length; messageIndex++)
        strMessage = strMessage + message[messageIndex];
      
      strLogEntry = strMessage + System.getProperty("line.separator");
      
      // The log is looked up by the server ID alone and is created on the first event if absent.
      ServerLogInterface log = ServerFactory.getServerLog().get(
                                ((ServerInterface)m_server).getID());
      if(log == null)
        log = ServerFactory.newServerLog(m_server);

      log.appendLog(strLogEntry);

      // The event source is this sink object, not the model.
      ServerLogEvent event = new ServerLogEvent(this, name, level, strMessage, cdrTime);
      
      fireServerLogEvent(event);
    }
  }
}
