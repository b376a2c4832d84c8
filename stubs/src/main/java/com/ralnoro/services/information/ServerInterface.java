// Stand-in for the information service's server: the metadata server a user authenticated against.
package com.ralnoro.services.information;

public interface ServerInterface {
}
