// Stand-in for the metadata type Person: a user.
package com.ralnoro.metadata.remote;

public interface Person extends Identity
{
}
