// Stand-in for the platform's event a service sends its observers.
package com.ralnoro.services.mgmt;

import java.io.Serializable;

public class ServiceEvent implements Serializable {
	private static final long serialVersionUID = 1L;
}
