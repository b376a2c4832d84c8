// Stand-in for the CONNECT client's privileged-application extension: answers a spawner's challenge through an installed hook.
package com.ralnoro.net.connect.privapp;

import java.lang.reflect.Method;

/**
 * Holds a static hook method {@code byte[] hook(byte[])} that an application installs to answer
 * the challenge a spawner sends to privileged applications.
 */
public class PrivilegedApplicationExtension {
	private Method m_hook;

	public void installHook(Method hook) {
		m_hook = hook;
	}

	/** @return the hook's answer to the challenge, or null when no hook is installed or it fails */
	public byte[] answer(byte[] challenge) {
		if (m_hook == null) {
			return null;
		}
		try {
			return (byte[]) m_hook.invoke(null, new Object[] {challenge});
		} catch (ReflectiveOperationException | RuntimeException exc) {
			return null;
		}
	}
}
