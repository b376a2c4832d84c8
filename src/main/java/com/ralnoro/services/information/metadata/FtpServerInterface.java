package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Defines a file server. A file server is a passive storage device that has an external file system that is more or less directly accessible via a series 
 * of file transfer protocol commands. Layered application protocols, such as HTTP and WebDAV, may allow simplified access that provides either a subset 
 * or superset of its capabilities. Connective destinations must define at least the URL of the file system's root location; these destinations are able 
 * to generate a rerooted URL from variations of the standard LIBNAME URL syntax. File server destinations may also define capabilities such as 
 * supported protocol features, substitution for any feature, comments or options supported for the produced target, and a default local access mode 
 *(passive or active).
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface FtpServerInterface extends ServerComponentInterface
{


    /**
     * Returns the URL of the root directory for the file server.
     * <p>
     * An HTTP-type server can use the following formats:
     *
     * <code>URL=&lt;url&gt;[&lt;path&gt;]</code>
     * <br><code>PORT=&lt;port&gt;</code>
     * <br><code>HOST=&lt;host&gt;</code>
     *<p>
     * An FTP-type server can use the above HTTP-type server formats as well as the more compact live FTP URL syntax:
     *
     * <code>URL=ftp://&lt;user&gt;:&lt;password&gt;@&lt;host&gt;[:&lt;port&gt;][&lt;path&gt;]/</code>
     *
     * <p>
     * Although the character set for a user and password is limited to what can be represented in the Java protocol handler, an explicit password can be longer than 8
     * characters in length (in-line passwords are limited to 8 characters because a server response can sometimes indicate failure to authenticate because of an
     * over-length reply).
     * <p>
     * <b>Note:</b> Specifying the URL in this manner is not 100% secure.
     *
     * @return  URL for the root directory. 
     * @throws ServiceException  Thrown if an error occurs attempting to retrieve the remote URL.
     * @throws RemoteException   If a remote error occurs.
     */
    public String getUrl() throws ServiceException, RemoteException; 
}
