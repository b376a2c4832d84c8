// Stand-in for the platform's base of a service factory: a factory knows its service's profile
// and makes the service from a configuration.
package com.ralnoro.services;

public abstract class AbstractServiceFactory {
	protected AbstractServiceFactory(ServiceProfile profile) {
	}
}
