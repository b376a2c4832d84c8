// Stand-in for the metadata server's security interface: who the connected user is.
package com.ralnoro.meta.SASOMI;

import org.omg.CORBA.StringHolder;

public interface ISecurity
{
	/** Returns in identity "OMSOBJ:type/id" of the connected user's identity, or "UNKNOWN:userid". */
	void GetIdentity(String options, StringHolder identity);
}
