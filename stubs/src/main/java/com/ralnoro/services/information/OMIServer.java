// Stand-in for the information service's metadata server object.
package com.ralnoro.services.information;

public interface OMIServer extends MetadataServerInterface {
}
