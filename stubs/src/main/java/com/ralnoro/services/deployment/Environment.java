// Stand-in for the platform's deployment environment: the login configuration services use.
package com.ralnoro.services.deployment;

import javax.security.auth.login.AppConfigurationEntry;

public class Environment {
    /** The login modules users sign in through. */
    public synchronized void setAppConfigurationEntry(AppConfigurationEntry[] entries) {
    }
}
