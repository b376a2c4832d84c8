/*
 * Marks workspace servers as spawned servers that hold instance servers.
 */
package com.ralnoro.management.servers;

public interface WorkspaceServerInterface extends SpawnedServerInterface {

}
