package com.ralnoro.management;

import java.net.PasswordAuthentication;

/**
 * Implementations return null when no credentials are available, so callers must check before
 * reading user or password.
 */
public interface CredentialInterface
{
	/** Returns a set of credentials encapsulated inside an object of PasswordAuthentication type.
	 * @return an instance of type PasswordAuthentication containing the credentials or null if not available.
	 */
	PasswordAuthentication getCredentials();
	
	/** Set a new set of credentials 
	 * @param credentials a set of credentials encapsulated inside an object of PasswordAuthentication type.
	 */
	void setCredentials(PasswordAuthentication credentials);
}
