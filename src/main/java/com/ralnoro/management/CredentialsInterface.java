package com.ralnoro.management;

import com.ralnoro.services.user.UserContextInterface;

/**
 * Interface used for getting/setting user and password information
 *
 */
public interface CredentialsInterface
{
	/**
	 *	Gets the user context.  The user context is used when attempting log in to a repository.
	 *	This is generic user context, it is generally used for User/Password combinations
	 * @return UserContext - generic user context
	 */
	UserContextInterface getUserContext();
	
	/** Sets the user context.  The user context is used when attempting log in to a repository.
	 *	This is generic user context.  It is generally used for User/Password combinations
	 * @param new_context - new user context
	 */
	void setUserContext(UserContextInterface new_context);
}
