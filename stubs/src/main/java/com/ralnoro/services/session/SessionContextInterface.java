// Stand-in for the platform's session context: the session's key and the name of its user.
package com.ralnoro.services.session;

import com.ralnoro.entities.EntityKeyInterface;

public interface SessionContextInterface extends EntityKeyInterface {
	/** @return the name of the user context the session belongs to */
	String getUserContextName();
}
