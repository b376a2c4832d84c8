// Stand-in for the platform's deployment environment: the login configuration services use.
package com.ralnoro.services.deployment;

import javax.security.auth.login.AppConfigurationEntry;

public class Environment {
    private AppConfigurationEntry[] m_entries = new AppConfigurationEntry[0];

    /** The login modules users sign in through. */
    public synchronized void setAppConfigurationEntry(AppConfigurationEntry[] entries) {
        m_entries = (entries == null) ? new AppConfigurationEntry[0] : entries.clone();
    }

    public synchronized AppConfigurationEntry[] getAppConfigurationEntry() {
        return m_entries.clone();
    }
}
