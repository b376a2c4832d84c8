// Stand-in for the metadata type LogicalServer: a logical server grouping server components.
package com.ralnoro.metadata.remote;

public interface LogicalServer extends ServerComponent
{
}
