// Stand-in for the user service's configuration: the environment its sign-ins run in.
package com.ralnoro.services.user;

import com.ralnoro.services.deployment.Environment;

public class UserServiceConfiguration {
    private final Environment m_environment = new Environment();

    public Environment getEnvironment() { return m_environment; }
}
