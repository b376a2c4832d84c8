// Stand-in for the platform's XML helper: escapes text for use inside XML attribute values.
package com.ralnoro.services.util;

import com.ralnoro.util.Strings;

public final class XMLUtil {
	private XMLUtil() {
	}

	/** Replaces the characters &amp; &lt; &gt; &quot; and &apos; by their entities. */
	public static String normalize(String text) {
		return Strings.quoteForXML(text);
	}
}
