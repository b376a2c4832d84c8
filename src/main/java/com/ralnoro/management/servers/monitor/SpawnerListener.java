package com.ralnoro.management.servers.monitor;

import java.util.EventListener;

/**
 * A SpawnerListener listens for events associated with the
 * {@link com.ralnoro.management.servers.monitor.SpawnerModelInterface}.
 *
 */
public interface SpawnerListener extends EventListener {

    /**
     * Responds to a "server started" event.
     * 
     * @param e  A <code>SpawnerEvent</code> that indicates a server has started.
     */
    public void serverStarted(SpawnerEvent e);

    /**
     * Responds to a "server terminated" event.
     * 
     * @param e A <code>SpawnerEvent</code> that indicates a server has
     *             terminated.
     */
    public void serverEnded(SpawnerEvent e);

    /**
     * Responds to a "server failed" event.
     * 
     * @param e A <code>SpawnerEvent</code> that indicates a server has failed.
     */
    public void serverFailed(SpawnerEvent e);

}
