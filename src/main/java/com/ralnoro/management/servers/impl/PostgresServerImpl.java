/*
 * Represents a Postgres data server. Host and port come from the first metadata connection whose
 * protocol is Postgres, or from the "host" and "port" properties when there is no metadata
 * connection. Validation is only a ping of that host and port; the extended check, start, stop and
 * the spawner and connection setters do nothing. The constructor also looks up an administration
 * script location in the server component's public configurable properties, and reads deployment
 * agent connection properties from a file named by a system property.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.PropertyInterface;
import com.ralnoro.management.ValidatorException;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.SpawnerInterface;
import com.ralnoro.management.servers.connections.ConnectionInterface;
import com.ralnoro.management.servers.validator.ServerValidatorException;
import com.ralnoro.management.servers.validator.ServerValidatorUtil;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.util.ConfigurablePropertiesUtil;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class PostgresServerImpl extends ServerImpl
{
  
  /**
   * These defaults stay in place when no Postgres connection, no SERVER property and no override
   * property supplies a value.
   */
  private String m_strHost = "localhost";
  private int m_port = 5432;
  private String m_adminScript = "";
  private Properties m_deployAgentConnectionProps;
  /**
   * JMX port of the deployment agent, taken from the agent properties; it is null when that key is
   * absent.
   */
  private String m_deployAgenPort;
  
  /**
   * The Resource Bundle for Internationalization.
   */
  protected static WAdminResource bundle =
      new WAdminResource(PostgresServerImpl.class);

  public PostgresServerImpl(
      MetaServerConnection metaConn,
      String ID,
      Properties serverParms,
      UserContextInterface user)
  {
    // Order matters: initialize fills host and port from metadata first, then setServerParms may
    // override them, but only when there is no metadata connection.
    super(metaConn, ID, serverParms, user);
    initialize();
    setServerParms(serverParms);
    m_adminScript = getScriptLocation();
    m_deployAgentConnectionProps = getDeployAgentConnectionProperties();
    m_deployAgenPort = m_deployAgentConnectionProps.getProperty("solstice.agent.jmx.port");
  }
  
  /**
   * Finds the first connection whose application protocol is Postgres, ignoring case, and takes
   * its port. The first non-null property named SERVER then supplies the host from its default
   * value. Later connections are never examined, so if the first Postgres connection has no SERVER
   * property, the default host stays.
   */
  private void initialize()
  {  
    ConnectionInterface[] connectionArray = getConnections();
    for (int connIndex = 0; connIndex < connectionArray.length; connIndex++)
    {
      ConnectionInterface conn = connectionArray[connIndex];
      if (conn.getApplicationProtocol().equalsIgnoreCase("Postgres")) {
        m_port = conn.getPort();          
        PropertyInterface[] props = conn.getProperties();
        for (int i=0; i < props.length; i++)
        {
          PropertyInterface prop = props[i];
          if (prop != null && prop.getPropertyName().equalsIgnoreCase("SERVER"))
          {
            m_strHost = prop.getDefaultValue();
            return;
          }
        }
        break;
      }         
    }    
  }
  
  public void setServerParms(Properties serverParms)
  {
    super.setServerParms(serverParms);

    if (getServerParms() == null)
      return;

    // Get the key properties
    //
    if (getMetaConnection() == null)
    {
      String strHost = (String)getServerParms().get("host");
      if (strHost != null)
        m_strHost = strHost;

      // A non-numeric port value makes Integer.valueOf throw NumberFormatException, which escapes
      // the constructor.
      String strPort = (String)getServerParms().get("port");
      if (strPort != null)
        m_port = Integer.valueOf(strPort).intValue();
    }    
  }

  /**
   * No spawner is kept for this server.
   */
  public void setSpawner(SpawnerInterface spawner)
  {
    //do nothing
  }  

  /**
   * The ServerImpl class maintains no reference to a connection
   */
  public void setServerConnection(Object connection)
  {
    //do nothing
    return;
  } 
  
  /**
   * No connection is kept, so this always returns null.
   */
  public Object getServerConnection()
  {
    //do nothing
    return null;
  }
  
  
  public void stop() throws ServerException {
    
  }
  
  public void start() throws ServerException {
    
  }
  
  /**
   * @see com.ralnoro.management.servers.ServerInterface#validate()
   */
  public void validate() throws ValidatorException
  {
    // Because validateExtended is empty, validation amounts to the ping.
    validateSimple();
    validateExtended();
  }

  /**
   * Pings the data server; on failure logs the detailed message and throws
   * a shorter one.
   * 
   * @see com.ralnoro.management.servers.ServerInterface#validateSimple()
   */
  public void validateSimple() throws ServerValidatorException
  {
    try {
    ServerValidatorUtil.validateServerPing(
      "Web Infrastructure Platform Data", 
      getLogger(),
      m_strHost,
      m_port,
      1 );
      return;
    }
    catch(ServerValidatorException exc)
    {
      // The detailed text goes only to the log at info level; the thrown exception carries the
      // shorter message and not the original exception.
      getLogger().info(bundle.getString("PostgresServerImpl.PingFailedDetailed.txt"));
      throw new ServerValidatorException(bundle.getString("PostgresServerImpl.PingFailed.txt"));
    }
    
  }
  
  /**
   * do nothing method
   * 
   * @see com.ralnoro.management.servers.ServerInterface#validateExtended()
   */
  public void validateExtended() throws ServerValidatorException
  {
  }
  
  /**
   * Reads the server component for this ID from the metadata store and returns its
   * webinfdsvrc.smc.script public property. Any exception leaves the empty string, and a missing
   * key yields null from HashMap.get.
   */
  private String getScriptLocation()
  {
    HashMap<String, String> publicProperties = new HashMap<String, String>();
    HashMap<String, String> privateProperties = new HashMap<String, String>();
    String scriptLocation = "";
    
    try
    { 
      ServerComponent sc = (ServerComponent)com.ralnoro.management.MetadataFactory.getStore().getObject(getID());
      ConfigurablePropertiesUtil.getObjectProperties(sc, publicProperties, privateProperties);
      scriptLocation = publicProperties.get("webinfdsvrc.smc.script");
    }
    catch(Exception re)
    {
    }
    
    return scriptLocation;
    
  }
  
  /**
   * An unset or empty system property, or a missing file, gives empty Properties, and a read error
   * clears any partly loaded entries. Every normal return is a non-null object, which the
   * constructor relies on when it calls getProperty.
   */
  private Properties getDeployAgentConnectionProperties() 
  {
    Properties securityProperties = new Properties();
    String securityFileLocation = System.getProperty("sas.deployment.agent.client.config");
    if ((securityFileLocation != null) && (securityFileLocation.length() > 0)) {
      try {
        FileInputStream fis;
        fis = new FileInputStream(securityFileLocation);
        securityProperties.load(fis);
        fis.close();
      } catch (FileNotFoundException e) {
        // on a missing file just leave the Properties empty
      } catch (IOException e) {
        securityProperties.clear();
      }
    }

    return securityProperties;    
  }

@Override
public SpawnerInterface getSpawner() {
	return null;
}

}
