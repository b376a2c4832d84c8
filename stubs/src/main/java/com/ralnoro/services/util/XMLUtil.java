// Stand-in for the platform's XML helper: escapes text for use inside XML attribute values.
package com.ralnoro.services.util;

public final class XMLUtil {
	private XMLUtil() {
	}

	/** Replaces the characters &amp; &lt; &gt; &quot; and &apos; by their entities. */
	public static String normalize(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
