// Stand-in for the metadata client's factory listener: told of metadata objects created, deleted or modified.
package com.ralnoro.metadata.remote;

public interface MdFactoryListener
{
}
