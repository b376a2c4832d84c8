// Stand-in for the platform's interface of versioned objects.
package com.ralnoro.models;

public interface VersionInterface {
}
