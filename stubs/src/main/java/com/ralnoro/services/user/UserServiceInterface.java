// Stand-in for the platform's user service: signs users in.
package com.ralnoro.services.user;

public interface UserServiceInterface
{
}
