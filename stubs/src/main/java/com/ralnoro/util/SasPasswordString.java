// Stand-in for the platform's password encoder: only the plain base64 encoding is done here.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {

    private SasPasswordString() {
    }

    /**
     * Encodes <code>text</code> with the named encoding. Only "base64" is done by this stand-in;
     * any other encoding throws, and callers keep the text as given.
     */
    public static String encode(String encoding, String text) throws SasPasswordEncodingException {
        if (text == null)
            return null;
        if ("base64".equals(encoding))
            return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        throw new SasPasswordEncodingException("Encoding not available: " + encoding);
    }
}
