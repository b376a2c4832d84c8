// Stand-in for the platform's message formatting helper (MessageFormat over a pattern or a bundle key).
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Message {

    private Message() {
    }

    /** @return <code>pattern</code> with its {n} places filled from <code>args</code> */
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    /** @return the bundle's message under <code>key</code> with its {n} places filled, in the bundle's locale */
    public static String format(ResourceBundle bundle, String key, Object... args) {
        return new MessageFormat(bundle.getString(key), bundle.getLocale()).format(args);
    }
}
