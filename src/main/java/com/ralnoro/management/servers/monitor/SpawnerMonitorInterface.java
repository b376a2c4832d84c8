package com.ralnoro.management.servers.monitor;

import com.ralnoro.management.servers.ServerException;

/**
 * Represents an object spawner monitor mechanism, which allows to obtain several information
 * related to the spawned object servers managed by a <code>SpawnerMonitorInterface</code>.
 *
 */
public interface SpawnerMonitorInterface {
    
    /**
     * Returns the number of spawned object servers.
     * 
     * @return number of spawned object servers
     * @throws ServerException
     */
    public int getServerCount() throws ServerException;
    
    /**
     * Increments by one the internal manager of spawned object servers.
     */
    public void incrementServerCount();
    
    /**
     * Decrements by one the internal manager of spawned object servers.
     */
    public void decrementServerCount();
    
}
