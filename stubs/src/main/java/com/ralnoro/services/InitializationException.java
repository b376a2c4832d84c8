// Stand-in for the platform's exception of a service that fails to configure itself.
package com.ralnoro.services;

public class InitializationException extends ServiceException {
	private static final long serialVersionUID = 1L;
}
