/*
 * Client-side proxy for RemotePasswordCallbackInterface. The static block resolves all five
 * interface Methods once, when the class loads. Each public method then passes its Method, its
 * arguments and a fixed method hash to the RemoteRef inherited from RemoteStub, and casts or
 * unboxes the Object that comes back. Every method handles exceptions the same way: runtime and
 * remote exceptions pass through, and other checked exceptions become UnexpectedException.
 */
package com.ralnoro.services.security;

public final class RemotePasswordCallback_Stub
    extends java.rmi.server.RemoteStub
    implements RemotePasswordCallbackInterface, java.rmi.Remote
{
    /**
     * A fixed serialVersionUID keeps the serialized form's version stable instead of letting the
     * JVM compute one from the class shape.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * One cached Method per remote operation, written only in the static block and read by the
     * matching public method.
     */
    private static java.lang.reflect.Method $method_ClearPassword_4;
    private static java.lang.reflect.Method $method_getPassword_5;
    private static java.lang.reflect.Method $method_getPrompt_6;
    private static java.lang.reflect.Method $method_isEchoOn_7;
    private static java.lang.reflect.Method $method_setPassword_8;
    
    /**
     * Class objects are filled lazily through class$; the null checks before each use make every
     * name lookup happen at most once.
     */
    static java.lang.Class charArrayClass;
    static java.lang.Class remotePasswordCallbackInterfaceClass;
    
    static {
        try {
            $method_ClearPassword_4 = ((remotePasswordCallbackInterfaceClass != null) ? remotePasswordCallbackInterfaceClass : (remotePasswordCallbackInterfaceClass = class$("com.ralnoro.services.security.RemotePasswordCallbackInterface"))).getMethod("ClearPassword", new java.lang.Class[] {});
            $method_getPassword_5 = ((remotePasswordCallbackInterfaceClass != null) ? remotePasswordCallbackInterfaceClass : (remotePasswordCallbackInterfaceClass = class$("com.ralnoro.services.security.RemotePasswordCallbackInterface"))).getMethod("getPassword", new java.lang.Class[] {});
            $method_getPrompt_6 = ((remotePasswordCallbackInterfaceClass != null) ? remotePasswordCallbackInterfaceClass : (remotePasswordCallbackInterfaceClass = class$("com.ralnoro.services.security.RemotePasswordCallbackInterface"))).getMethod("getPrompt", new java.lang.Class[] {});
            $method_isEchoOn_7 = ((remotePasswordCallbackInterfaceClass != null) ? remotePasswordCallbackInterfaceClass : (remotePasswordCallbackInterfaceClass = class$("com.ralnoro.services.security.RemotePasswordCallbackInterface"))).getMethod("isEchoOn", new java.lang.Class[] {});
            // setPassword is looked up with a char[] parameter type, obtained through the array
            // descriptor "[C", because getMethod matches exact parameter types and Class.forName
            // names array classes that way.
            $method_setPassword_8 = ((remotePasswordCallbackInterfaceClass != null) ? remotePasswordCallbackInterfaceClass : (remotePasswordCallbackInterfaceClass = class$("com.ralnoro.services.security.RemotePasswordCallbackInterface"))).getMethod("setPassword", new java.lang.Class[] {((charArrayClass != null) ? charArrayClass : (charArrayClass = class$("[C")))});
        } catch (java.lang.NoSuchMethodException $exception) {
            // A missing method becomes an Error, so the stub class fails to initialize instead of
            // failing later on its first call.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public RemotePasswordCallback_Stub(java.rmi.server.RemoteRef $rep) {
        super($rep);
    }
    
    // methods
    public void ClearPassword()
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            // ClearPassword returns nothing, so the invoke result is discarded.
            ref.invoke($this, $method_ClearPassword_4, null, -4764001496353129969L);
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
    
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so the
     * static block only has to catch NoSuchMethodException.
     */
    static java.lang.Class class$(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public char[] getPassword()
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            java.lang.Object $result = ref.invoke($this, $method_getPassword_5, null, -5414057847371566957L);
            // The array is deserialized from the remote reply, so it is a separate copy from the
            // one the remote object holds.
            return (char[]) $result;
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
    
    public java.lang.String getPrompt()
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            java.lang.Object $result = ref.invoke($this, $method_getPrompt_6, null, -4606133073006054790L);
            return (java.lang.String) $result;
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
    
    public boolean isEchoOn()
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            java.lang.Object $result = ref.invoke($this, $method_isEchoOn_7, null, -4666980420569942618L);
            // A boolean result arrives boxed as a Boolean and is unboxed here.
            return (((java.lang.Boolean) $result).booleanValue());
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
    
    public void setPassword(char[] $param_arrayOfChar_1)
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            // The single argument is wrapped in a one-element array that matches the Method's
            // parameter list; the char array is serialized, so the remote side gets a copy.
            ref.invoke($this, $method_setPassword_8, new java.lang.Object[] {$param_arrayOfChar_1}, 5589833474534314142L);
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            // UnexpectedException is a RemoteException, so callers only handle the exception that
            // setPassword declares.
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
}
