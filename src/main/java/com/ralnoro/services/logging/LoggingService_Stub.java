/*
 * Client-side RMI stub for the logging service: each interface method packs its arguments,
 * forwards them through the RemoteRef inherited from RemoteStub, and casts or unboxes what comes
 * back. The static initializer resolves one reflective Method per remote operation, taken from the
 * interface that declares it, and caches the Class objects it needs in static fields as it goes.
 * Every call then hands ref.invoke that Method, its argument array and a fixed long hash. All
 * calls share one exception policy: runtime exceptions, remote exceptions and any declared
 * ServiceException pass through unchanged, while any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ralnoro.services.logging;

import com.ralnoro.entities.EntityKeyInterface;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceConfigurationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.ServiceState;
import com.ralnoro.services.mgmt.ServiceEvent;
import com.ralnoro.services.mgmt.ServiceNotificationBroadcasterInterface;
import com.ralnoro.services.mgmt.ServiceRemoteObserverInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements the three remote interfaces so a client can cast one stub to any of them; the only
 * instance state is the RemoteRef kept by RemoteStub, and everything else is static and shared by
 * all stubs.
 */
public final class LoggingService_Stub extends RemoteStub implements LoggingServiceInterface, RemoteServiceInterface, ServiceNotificationBroadcasterInterface
{

    /**
     * The RMI runtime builds stubs through a constructor taking a RemoteRef, so this signature
     * must stay. The reference it receives carries every call made on this instance.
     */
    public LoggingService_Stub(RemoteRef remoteRef)
    {
        super(remoteRef);
    }

    public void addServiceObserver(ServiceRemoteObserverInterface serviceremoteobserverinterface)
    throws RemoteException
    {
        try
        {
            // Arguments go into an Object[] in declared parameter order and are marshalled by the
            // reference. The long is the operation hash that RemoteRef.invoke takes to identify
            // addServiceObserver. The observer is marshalled like any RMI argument, so it must be
            // serializable or an exported remote object.
            ref.invoke(this, addServiceObserverMethod, new Object[] {
                serviceremoteobserverinterface
            }, 2475305631236172302L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            // UnexpectedException is itself a RemoteException, so this clause must stay before the
            // Exception catch or remote failures would be wrapped twice.
            throw remoteexception;
        }
        catch(Exception exception)
        {
            // Only checked exceptions that addServiceObserver does not declare reach here.
            // Wrapping them in UnexpectedException lets the method keep its throws clause of
            // RemoteException alone.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Resolves classes by name for the static initializer. A missing class becomes
     * NoClassDefFoundError, an Error rather than NoSuchMethodException, so it escapes the
     * initializer's catch and aborts class initialization.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public void configure(ServiceConfigurationInterface serviceconfigurationinterface)
    throws InitializationException, ServiceException, RemoteException
    {
        try
        {
            // Same call pattern as addServiceObserver. The added ServiceException catch lets the
            // declared checked exception from the server through unchanged; it only has to sit
            // before the final Exception catch.
            ref.invoke(this, configureMethod, new Object[] {
                serviceconfigurationinterface
            }, -6581393321983882589L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void destroy()
    throws ServiceException, RemoteException
    {
        try
        {
            // Methods with no parameters pass null rather than an empty array as the argument
            // list.
            ref.invoke(this, destroyMethod, null, 6818594404755407126L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public long getCreationTime()
    throws RemoteException
    {
        long creationTime;
        try
        {
            // A primitive return arrives boxed. A null or non-Long result makes the unboxing throw
            // NullPointerException or ClassCastException inside the try, and that leaves through
            // the RuntimeException branch unchanged.
            Object result = ref.invoke(this, getCreationTimeMethod, null, 1196664158189930362L);
            creationTime = ((Long)result).longValue();
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return creationTime;
    }

    public String getEntityKey()
    throws RemoteException
    {
        String entityKey;
        try
        {
            Object result = ref.invoke(this, getEntityKeyMethod, null, -4451258846044427579L);
            // A null key from the server comes back as null; the cast only fails for a result that
            // is not a String.
            entityKey = (String)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return entityKey;
    }

    public LoggerInterface getLogger(String loggerName)
    throws RemoteException
    {
        LoggerInterface loggerinterface;
        try
        {
            // Uses the single-String overload's Method and hash. The two-argument getLogger below
            // has its own pair, so the two calls stay distinct on the wire. The result is whatever
            // the server returns: a remote logger arrives as its stub, a serializable one as a
            // copy.
            Object result = ref.invoke(this, getLoggerMethod, new Object[] {
                loggerName
            }, 1235021748191456894L);
            loggerinterface = (LoggerInterface)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return loggerinterface;
    }

    public LoggerInterface getLogger(String loggerName, SessionContextInterface sessioncontextinterface)
    throws RemoteException
    {
        LoggerInterface loggerinterface;
        try
        {
            // Both the name and the session context are marshalled, in that order. The context
            // must be serializable or remote for the call to get past marshalling.
            Object result = ref.invoke(this, getLoggerWithSessionContextMethod, new Object[] {
                loggerName, sessioncontextinterface
            }, -2970102103092515609L);
            loggerinterface = (LoggerInterface)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return loggerinterface;
    }

    public ServiceConfigurationInterface getServiceConfiguration()
    throws RemoteException
    {
        ServiceConfigurationInterface serviceconfigurationinterface;
        try
        {
            // The no-argument overload, told apart from the Object overload below only by its
            // Method and hash.
            Object result = ref.invoke(this, getServiceConfigurationMethod, null, -1574107637644692462L);
            serviceconfigurationinterface = (ServiceConfigurationInterface)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return serviceconfigurationinterface;
    }

    public ServiceConfigurationInterface getServiceConfiguration(Object object)
    throws RemoteException
    {
        ServiceConfigurationInterface serviceconfigurationinterface;
        try
        {
            // The Object argument is marshalled as is, so it must be serializable or remote.
            Object result = ref.invoke(this, getServiceConfigurationWithObjectMethod, new Object[] {
                object
            }, -1172176300090197222L);
            serviceconfigurationinterface = (ServiceConfigurationInterface)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return serviceconfigurationinterface;
    }

    public RemoteServiceInterface getServiceProxy()
    throws RemoteException
    {
        RemoteServiceInterface remoteserviceinterface;
        try
        {
            // The returned service arrives through RMI unmarshalling and is cast to
            // RemoteServiceInterface; a result of another type fails with ClassCastException
            // through the RuntimeException branch.
            Object result = ref.invoke(this, getServiceProxyMethod, null, 4759337665036508007L);
            remoteserviceinterface = (RemoteServiceInterface)result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return remoteserviceinterface;
    }

    public short getServiceState()
    throws RemoteException
    {
        short serviceState;
        try
        {
            // The short comes back boxed as a Short and is unboxed here.
            Object result = ref.invoke(this, getServiceStateMethod, null, 4411570363711723887L);
            serviceState = ((Short)result).shortValue();
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return serviceState;
    }

    public boolean isAccessibleToRemoteClients()
    throws ServiceException, RemoteException
    {
        boolean accessible;
        try
        {
            // This query also declares ServiceException, which gets its own catch below, unlike
            // the other getters in this class.
            Object result = ref.invoke(this, isAccessibleToRemoteClientsMethod, null, -1840809400967501900L);
            accessible = ((Boolean)result).booleanValue();
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return accessible;
    }

    public boolean isExported()
    throws ServiceException, RemoteException
    {
        boolean exported;
        try
        {
            // Same Boolean unboxing as isAccessibleToRemoteClients; a null result surfaces as
            // NullPointerException.
            Object result = ref.invoke(this, isExportedMethod, null, 2593304445733294379L);
            exported = ((Boolean)result).booleanValue();
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return exported;
    }

    public void notifyServiceObservers(ServiceEvent serviceevent)
    throws RemoteException
    {
        try
        {
            // The event is marshalled to the server; nothing is delivered to observers on the
            // client side of this call.
            ref.invoke(this, notifyServiceObserversMethod, new Object[] {
                serviceevent
            }, 7328913806564706724L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void reconfigure(ServiceConfigurationInterface serviceconfigurationinterface)
    throws ServiceException, RemoteException
    {
        try
        {
            // Only ServiceException is declared here, unlike configure, which also lists
            // InitializationException in its throws clause.
            ref.invoke(this, reconfigureMethod, new Object[] {
                serviceconfigurationinterface
            }, 5570948377364042846L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void removeAllServiceObservers()
    throws RemoteException
    {
        try
        {
            // A no-argument call, so null goes as the argument list.
            ref.invoke(this, removeAllServiceObserversMethod, null, -6291271843615119117L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void removeServiceObserver(ServiceRemoteObserverInterface serviceremoteobserverinterface)
    throws RemoteException
    {
        try
        {
            // The observer is marshalled again for this call, in the same way as in
            // addServiceObserver.
            ref.invoke(this, removeServiceObserverMethod, new Object[] {
                serviceremoteobserverinterface
            }, -2015371248966569501L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public boolean sameEntity(EntityKeyInterface entitykeyinterface)
    throws RemoteException
    {
        boolean same;
        try
        {
            // The key is marshalled and compared on the server, never locally, so every comparison
            // is a network round trip.
            Object result = ref.invoke(this, sameEntityMethod, new Object[] {
                entitykeyinterface
            }, 3302752181847899289L);
            same = ((Boolean)result).booleanValue();
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
        return same;
    }

    public void setEntityKey(String entityKey)
    throws IllegalStateException, RemoteException
    {
        try
        {
            // IllegalStateException in the throws clause is unchecked, so if the server raises it,
            // it arrives through the RuntimeException branch rather than a catch of its own.
            ref.invoke(this, setEntityKeyMethod, new Object[] {
                entityKey
            }, -926918065693531468L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void setServiceState(ServiceState servicestate)
    throws ServiceException, RemoteException
    {
        try
        {
            // The ServiceState argument is marshalled like any other, so it must be serializable
            // for the call to succeed.
            ref.invoke(this, setServiceStateMethod, new Object[] {
                servicestate
            }, 8267528031941010456L);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(ServiceException serviceexception)
        {
            throw serviceexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Reflective handles resolved once by the static initializer and read by every call. Each one
     * pairs with the hash literal passed next to it in its method.
     */
    private static Method addServiceObserverMethod;
    private static Method configureMethod;
    private static Method destroyMethod;
    private static Method getCreationTimeMethod;
    private static Method getEntityKeyMethod;
    /**
     * getLogger is overloaded, so the one-argument and two-argument forms each get their own
     * field, told apart by parameter types at lookup.
     */
    private static Method getLoggerMethod;
    private static Method getLoggerWithSessionContextMethod;
    private static Method getServiceConfigurationMethod;
    private static Method getServiceConfigurationWithObjectMethod;
    private static Method getServiceProxyMethod;
    private static Method getServiceStateMethod;
    private static Method isAccessibleToRemoteClientsMethod;
    private static Method isExportedMethod;
    private static Method notifyServiceObserversMethod;
    private static Method reconfigureMethod;
    private static Method removeAllServiceObserversMethod;
    private static Method removeServiceObserverMethod;
    private static Method sameEntityMethod;
    private static Method setEntityKeyMethod;
    private static Method setServiceStateMethod;
    /**
     * Stubs are serialized when they are handed to clients, so both sides must see the same UID
     * for a stub to deserialize.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Class cache filled lazily by the conditional expressions in the initializer, so each name
     * goes through loadClass only on first need. For example, remoteServiceInterfaceClass is
     * loaded by the configure lookup and then reused by the ten later lookups that name it.
     */
    static Class serviceNotificationBroadcasterInterfaceClass;
    static Class serviceRemoteObserverInterfaceClass;
    static Class remoteServiceInterfaceClass;
    static Class serviceConfigurationInterfaceClass;
    static Class entityKeyInterfaceClass;
    static Class loggingServiceInterfaceClass;
    static Class stringClass;
    static Class sessionContextInterfaceClass;
    static Class objectClass;
    static Class serviceEventClass;
    static Class serviceStateClass;

    /**
     * Runs once at class initialization, before any stub method can run, so the Method fields are
     * set by the time a call uses them.
     */
    static
    {
        try
        {
            // Each Method is taken from the interface that declares it, and getMethod matches on
            // the name plus the exact parameter types given in the array.
            addServiceObserverMethod = ((serviceNotificationBroadcasterInterfaceClass != null) ? serviceNotificationBroadcasterInterfaceClass : (serviceNotificationBroadcasterInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceNotificationBroadcasterInterface"))).getMethod("addServiceObserver", new Class[] {
                (serviceRemoteObserverInterfaceClass != null) ? serviceRemoteObserverInterfaceClass : (serviceRemoteObserverInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceRemoteObserverInterface"))
            });
            configureMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("configure", new Class[] {
                (serviceConfigurationInterfaceClass != null) ? serviceConfigurationInterfaceClass : (serviceConfigurationInterfaceClass = loadClass("com.ralnoro.services.ServiceConfigurationInterface"))
            });
            destroyMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("destroy", new Class[0]);
            getCreationTimeMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("getCreationTime", new Class[0]);
            getEntityKeyMethod = ((entityKeyInterfaceClass != null) ? entityKeyInterfaceClass : (entityKeyInterfaceClass = loadClass("com.ralnoro.entities.EntityKeyInterface"))).getMethod("getEntityKey", new Class[0]);
            // The one-element parameter array picks getLogger(String); the next lookup's
            // two-element array picks the overload that also takes a session context.
            getLoggerMethod = ((loggingServiceInterfaceClass != null) ? loggingServiceInterfaceClass : (loggingServiceInterfaceClass = loadClass("com.ralnoro.services.logging.LoggingServiceInterface"))).getMethod("getLogger", new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            getLoggerWithSessionContextMethod = ((loggingServiceInterfaceClass != null) ? loggingServiceInterfaceClass : (loggingServiceInterfaceClass = loadClass("com.ralnoro.services.logging.LoggingServiceInterface"))).getMethod("getLogger", new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (sessionContextInterfaceClass != null) ? sessionContextInterfaceClass : (sessionContextInterfaceClass = loadClass("com.ralnoro.services.session.SessionContextInterface"))
            });
            getServiceConfigurationMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("getServiceConfiguration", new Class[0]);
            // A parameter array of java.lang.Object selects the one-argument
            // getServiceConfiguration overload, not the no-argument one above.
            getServiceConfigurationWithObjectMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("getServiceConfiguration", new Class[] {
                (objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"))
            });
            getServiceProxyMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("getServiceProxy", new Class[0]);
            getServiceStateMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("getServiceState", new Class[0]);
            isAccessibleToRemoteClientsMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("isAccessibleToRemoteClients", new Class[0]);
            isExportedMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("isExported", new Class[0]);
            notifyServiceObserversMethod = ((serviceNotificationBroadcasterInterfaceClass != null) ? serviceNotificationBroadcasterInterfaceClass : (serviceNotificationBroadcasterInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceNotificationBroadcasterInterface"))).getMethod("notifyServiceObservers", new Class[] {
                (serviceEventClass != null) ? serviceEventClass : (serviceEventClass = loadClass("com.ralnoro.services.mgmt.ServiceEvent"))
            });
            reconfigureMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("reconfigure", new Class[] {
                (serviceConfigurationInterfaceClass != null) ? serviceConfigurationInterfaceClass : (serviceConfigurationInterfaceClass = loadClass("com.ralnoro.services.ServiceConfigurationInterface"))
            });
            removeAllServiceObserversMethod = ((serviceNotificationBroadcasterInterfaceClass != null) ? serviceNotificationBroadcasterInterfaceClass : (serviceNotificationBroadcasterInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceNotificationBroadcasterInterface"))).getMethod("removeAllServiceObservers", new Class[0]);
            removeServiceObserverMethod = ((serviceNotificationBroadcasterInterfaceClass != null) ? serviceNotificationBroadcasterInterfaceClass : (serviceNotificationBroadcasterInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceNotificationBroadcasterInterface"))).getMethod("removeServiceObserver", new Class[] {
                (serviceRemoteObserverInterfaceClass != null) ? serviceRemoteObserverInterfaceClass : (serviceRemoteObserverInterfaceClass = loadClass("com.ralnoro.services.mgmt.ServiceRemoteObserverInterface"))
            });
            // EntityKeyInterface is both the declaring type and the parameter type here. It is
            // already cached by the getEntityKey lookup, so neither reference reloads it.
            sameEntityMethod = ((entityKeyInterfaceClass != null) ? entityKeyInterfaceClass : (entityKeyInterfaceClass = loadClass("com.ralnoro.entities.EntityKeyInterface"))).getMethod("sameEntity", new Class[] {
                (entityKeyInterfaceClass != null) ? entityKeyInterfaceClass : (entityKeyInterfaceClass = loadClass("com.ralnoro.entities.EntityKeyInterface"))
            });
            setEntityKeyMethod = ((entityKeyInterfaceClass != null) ? entityKeyInterfaceClass : (entityKeyInterfaceClass = loadClass("com.ralnoro.entities.EntityKeyInterface"))).getMethod("setEntityKey", new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            setServiceStateMethod = ((remoteServiceInterfaceClass != null) ? remoteServiceInterfaceClass : (remoteServiceInterfaceClass = loadClass("com.ralnoro.services.RemoteServiceInterface"))).getMethod("setServiceState", new Class[] {
                (serviceStateClass != null) ? serviceStateClass : (serviceStateClass = loadClass("com.ralnoro.services.ServiceState"))
            });
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            // A lookup that finds no method becomes NoSuchMethodError. Being an Error, it leaves
            // the initializer unwrapped, the class fails to initialize, and any later use of it
            // raises NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
}
