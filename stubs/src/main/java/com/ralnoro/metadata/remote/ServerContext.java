// Stand-in for the metadata type ServerContext: an application server context.
package com.ralnoro.metadata.remote;

public interface ServerContext extends ServerComponent
{
}
