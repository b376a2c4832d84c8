package com.ralnoro.services.security;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.text.Message;

import java.net.URL;
import java.rmi.dgc.VMID;
import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Set;

/**
 * SecurityUtil contains useful helper methods.
 */
public final class SecurityUtil {
    /**
     * Prevents instantiation.
     */
    private SecurityUtil() {
    }

    /**
     * Checks permission for a user against a specified authentication
     * instance authority. This method functions similarly to the method of the
     * same name on java.security.AccessController or java.security.SecurityManager,
     * but it also works in a multiuser server context, when code running as user A
     * calls code checking permissions on behalf of user B.
     *
     * @param user A user context.
     * @param permission A permission.
     * @exception AccessControlException Thrown if the specified user does not have the requested permission.
     */
    public static void checkPermission(UserContextInterface user, java.security.Permission permission)
        throws AccessControlException
    {
        // With no security manager every permission is allowed, even for a null user.
        SecurityManager security = System.getSecurityManager();

        // Optimize the common case of running with no security manager.
        if (security == null)
            return;

        // Walk the call stack: a doPrivileged frame marks the call as local,
        // an RMI server dispatch frame marks it as a remote call.
        boolean is_remote = false;
        // A fresh stack trace lets the caller's frames be inspected without a security manager
        // call.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        // The scan starts at index 2 and stops at the first matching frame, so the nearest
        // doPrivileged or RMI dispatch frame decides the result.
        for (int i=2; i<elements.length; i++) {
            if (elements[i].getClassName().equals("java.security.AccessController") &&
                elements[i].getMethodName().equals("doPrivileged")) {
                is_remote = false;
                break;
            }
            // The class is matched by suffix so RMI server classes in any package prefix count as
            // a remote call.
            if (elements[i].getClassName().endsWith(".rmi.server.UnicastServerRef")) {
                is_remote = true;
                break;
            }
        }
        if (is_remote) {
            // A remote call must have a user to check; a null user is denied outright.
            if (user == null)
                throw new AccessControlException(RB.getStringResource("Util.nulluser.ex.txt"), permission);
            try {
                Set principalSet = user.getPrincipals();
                Principal[] principalArray = new Principal[principalSet.size()];
                Object[] objects = principalSet.toArray();
                for (int i=0; i<objects.length; i++) {
                    principalArray[i] = (Principal) objects[i];
                }
                URL csurl = null;
                // A unique VMID in the code source URL keeps this domain from matching any
                // code-base entry in the policy, so only principal grants can apply.
                csurl = new URL("file:/" + new VMID().toString() + ".com//");
                CodeSource cs = new CodeSource(csurl, (Certificate[]) null);

                // Null permissions and class loader mean the decision comes only from
                // Policy.implies with the user's principals.
                ProtectionDomain pd = new ProtectionDomain(cs, null, null,
                        principalArray);
                Policy policy = Policy.getPolicy();
                // Check the user's principals against the installed policy.
                if (!policy.implies(pd, permission)) {
                    throw new AccessControlException(Message.format(RB.getResources(),
                            "Util.accesserror.ex.fmt.txt", permission.toString()), permission); //$NON-NLS-1$
                }
            }
            catch (Exception ex) {
                // Every failure, a denial included, is rethrown as AccessControlException; an
                // empty message is replaced by the exception's class name.
                String message = ex.getMessage();
                if (message == null || message.length() == 0) {
                    message = ex.getClass().getName();
                }
                throw new AccessControlException(message, permission);
            }
        }
        else {
            // For local calls the normal stack-based check of the installed security manager
            // applies.
            security.checkPermission(permission);
        }
    }
}
