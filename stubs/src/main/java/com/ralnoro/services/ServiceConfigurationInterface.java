// Stand-in for the platform's configuration of a service.
package com.ralnoro.services;

public interface ServiceConfigurationInterface {
}
