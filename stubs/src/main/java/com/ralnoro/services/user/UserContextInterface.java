// Stand-in for the platform's user context: a signed-in user.
package com.ralnoro.services.user;

public interface UserContextInterface
{
}
