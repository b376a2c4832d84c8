// Stand-in for the platform's entity identified by a key.
package com.ralnoro.entities;

public interface EntityKeyInterface {
	/** @return the key that identifies the entity */
	String getEntityKey();
}
