package com.ralnoro.management.servers.monitor;

import com.ralnoro.management.ModelInterface;

/**
 * Represents an object that manages and controls startup and closedown of object servers
 * in response to client requests.
 * 
 * All listeners of a instance of a <code>SpawnerModelInterface</code> must implement
 * the <code>SpawnerListener</code> interface so they could receive spawner events.
 * 
 * @see com.ralnoro.management.servers.monitor.SpawnerListener
 * @see com.ralnoro.management.servers.monitor.SpawnerEvent
 * 
 */
public interface SpawnerModelInterface extends ModelInterface {

    /**
     * Register a listener for the SpawnerMonitorInterface instance.
     * 
     * @param listener  Spawner event listener.
     */
    public void addSpawnerListener(SpawnerListener listener);

    /**
     * Remove a listener from the SpawnerMonitorInterface instance.
     * 
     * @param listener  Spawner event listener.
     */
    public void removeSpawnerListener(SpawnerListener listener);

    /**
     * Fires the event on all registered listeners
     */
    public void fireSpawnerEvent(SpawnerEvent event);
    
}
