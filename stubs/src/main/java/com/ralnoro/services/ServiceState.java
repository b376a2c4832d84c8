// Stand-in for the platform's state of a service.
package com.ralnoro.services;

import java.io.Serializable;

public class ServiceState implements Serializable {
	private static final long serialVersionUID = 1L;
}
