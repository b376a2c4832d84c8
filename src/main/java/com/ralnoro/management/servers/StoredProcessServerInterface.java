/*
 * Marks stored process servers as spawned servers that hold instance servers.
 */
package com.ralnoro.management.servers;

public interface StoredProcessServerInterface extends SpawnedServerInterface {

}
