// Stand-in for the metadata server's security interface, version 1.1.
package com.ralnoro.meta.SASOMI;

public interface ISecurity_1_1 extends ISecurity
{
}
