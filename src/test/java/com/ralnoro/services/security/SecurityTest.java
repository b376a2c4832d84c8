/*
 * Tests security helpers in two parts. The first fills remote authentication callbacks through a
 * handler that reads the domain before building the name, and clears the password afterwards. The
 * second checks SecurityUtil.checkPermission with no security manager, under a local one, and
 * inside a call on an RMI object exported on loopback. There, a denied permission and a call with
 * no user context each fail with their own AccessControlException message. The security manager
 * and the RMI export are process-wide, so the finally block restores both.
 */
package com.ralnoro.services.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.services.user.UserContext;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.PropertyPermission;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.jupiter.api.Test;

class SecurityTest {

	@Test
	void remoteCallbacksAreFilledByTheHandlerForTheirDomain() throws Exception {
		RemoteDomainCallback domain = new RemoteDomainCallback("DefaultAuth");
		RemoteNameCallback name = new RemoteNameCallback("User ID:");
		RemotePasswordCallback password = new RemotePasswordCallback("Password:", false);
		// The callbacks are handled in array order, so the domain callback must come before the
		// name callback for the name to include it; an unknown callback type fails with
		// UnsupportedCallbackException.
		RemoteCallbackHandler handler = callbacks -> {
			String d = null;
			for (Callback c : callbacks) {
				if (c instanceof RemoteDomainCallbackInterface)
					d = ((RemoteDomainCallbackInterface) c).getDomain();
				else if (c instanceof RemoteNameCallbackInterface)
					((RemoteNameCallbackInterface) c).setName("pooladmin@" + d);
				else if (c instanceof RemotePasswordCallbackInterface)
					((RemotePasswordCallbackInterface) c).setPassword("secret".toCharArray());
				else
					throw new UnsupportedCallbackException(c);
			}
		};
		handler.handle(new Callback[] { domain, name, password });
		assertEquals("pooladmin@DefaultAuth", name.getName());
		assertEquals("secret", String.valueOf(password.getPassword()));
		// After ClearPassword, getPassword returns null, not an empty array.
		password.ClearPassword();
		assertNull(password.getPassword());
	}

	/**
	 * A Remote interface is needed so UnicastRemoteObject can export the lambda and hand back a
	 * stub whose calls go through RMI.
	 */
	interface Checker extends Remote {
		void check(Permission permission, boolean withUser) throws RemoteException;
	}

	@Test
	void checkPermissionUsesTheSecurityManagerLocallyAndThePolicyForRemoteCalls() throws Exception {
		Permission denied = new RuntimePermission("svc.test.denied");
		Permission granted = new PropertyPermission("java.version", "read");
		SecurityUtil.checkPermission(null, denied); // no security manager: everything is allowed

		InetAddress loopback = InetAddress.getLoopbackAddress();
		// withUser decides whether the check runs with a user context or with null, so the same
		// remote object covers both remote cases.
		Checker impl = (p, withUser) -> SecurityUtil.checkPermission(withUser ? new UserContext("bob", "pw", null, "test") : null, p);
		// Port 0 lets RMI choose a port; the client and server socket factories pin both ends of
		// the connection to loopback.
		Checker remote = (Checker) UnicastRemoteObject.exportObject(impl, 0,
			(host, port) -> new Socket(loopback, port), port -> new ServerSocket(port, 5, loopback));
		// The installed manager rejects only the permission named svc.test.denied, so the
		// property-read permission passes and the runtime permission fails.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
				if (p.getName().equals("svc.test.denied"))
					throw new AccessControlException("denied", p);
			}
		});
		try {
			SecurityUtil.checkPermission(null, granted);
			assertThrows(AccessControlException.class, () -> SecurityUtil.checkPermission(null, denied));

			remote.check(granted, true);
			// The exception thrown in the remote object reaches the caller through the stub with
			// its message intact, here "Access denied: " followed by the permission.
			AccessControlException e = assertThrows(AccessControlException.class, () -> remote.check(denied, true));
			assertEquals("Access denied: " + denied, e.getMessage());
			// A remote call without a user fails even for a permission the manager grants.
			e = assertThrows(AccessControlException.class, () -> remote.check(granted, false));
			assertEquals("A remote call has no user to check.", e.getMessage());
		} finally {
			// Clearing the manager and force-unexporting the object keep later tests in the JVM
			// from running under this policy or with a live RMI listener.
			System.setSecurityManager(null);
			UnicastRemoteObject.unexportObject(impl, true);
		}
	}
}
