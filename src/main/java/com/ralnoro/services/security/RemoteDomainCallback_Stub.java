/*
 * Client-side proxy for RemoteDomainCallbackInterface. The static block resolves the getDomain
 * Method once, when the class loads. Each getDomain call then hands that Method to the RemoteRef
 * held by RemoteStub, which runs it on the remote object and returns its String.
 */
package com.ralnoro.services.security;

public final class RemoteDomainCallback_Stub
    extends java.rmi.server.RemoteStub
    implements RemoteDomainCallbackInterface, java.rmi.Remote
{
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_getDomain_0;
    
    static java.lang.Class remoteDomainCallbackInterfaceClass;
    
    static {
        try {
            // The interface Class is loaded by name through class$ and cached in the static field;
            // if getDomain is missing, class initialization fails with NoSuchMethodError.
            $method_getDomain_0 = ((remoteDomainCallbackInterfaceClass != null) ? remoteDomainCallbackInterfaceClass : (remoteDomainCallbackInterfaceClass = class$("com.ralnoro.services.security.RemoteDomainCallbackInterface"))).getMethod("getDomain", new java.lang.Class[] {});
        } catch (java.lang.NoSuchMethodException $exception) {
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public RemoteDomainCallback_Stub(java.rmi.server.RemoteRef $rep) {
        super($rep);
    }
    
    // methods
    static java.lang.Class class$(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public java.lang.String getDomain()
        throws java.rmi.RemoteException
    {
        final java.rmi.Remote $this = this;
        try {
            // getDomain takes no arguments, so none are sent; the long is the method hash
            // RemoteRef.invoke takes to identify the operation.
            java.lang.Object $result = ref.invoke($this, $method_getDomain_0, null, 5469232271833949244L);
            return (java.lang.String) $result;
        } catch (java.lang.RuntimeException $exception) {
            throw $exception;
        } catch (java.rmi.RemoteException $exception) {
            throw $exception;
        } catch (java.lang.Exception $exception) {
            // getDomain declares no other checked exceptions, so any such exception is wrapped in
            // UnexpectedException, itself a RemoteException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", $exception);
        }
    }
}
