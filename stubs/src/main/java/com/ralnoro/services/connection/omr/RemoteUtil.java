// Stand-in for the bridge library's metadata utilities: metadata object URIs.
package com.ralnoro.services.connection.omr;

public final class RemoteUtil {
    private static final String SCHEME = "omsobj:";

    private RemoteUtil() {
    }

    /** The URI "omsobj:Type/Id" of a metadata object. */
    public static String composeURI(String type, String id) {
        return SCHEME + type + "/" + id;
    }

    /** The object id in a URI made by composeURI, or null. */
    public static String objectId(String uri) {
        if (uri == null || !uri.startsWith(SCHEME) || uri.indexOf('/') < 0) {
            return null;
        }
        return uri.substring(uri.lastIndexOf('/') + 1);
    }
}
