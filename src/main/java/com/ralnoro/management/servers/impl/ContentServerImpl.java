/*
 * Loads a content server's directory paths from metadata and keeps them in an array that can be
 * read, extended and shortened. The constructor runs the metadata load only when it has both a
 * metadata connection and an ID. The load looks the component up by ID, falls back to a repository
 * query, and adds one path for each directory data package through addPath. Every change to the
 * path list builds a new array and replaces the field, so an array already returned by getPaths
 * does not change.
 */
package com.ralnoro.management.servers.impl;

import com.ralnoro.management.MetadataFactory;
import com.ralnoro.management.PathInterface;
import com.ralnoro.management.impl.PathImpl;
import com.ralnoro.management.servers.ContentServerInterface;
import com.ralnoro.management.util.MetaServerConnection;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/********************************************************************************************
 * Management B/L Object Model
 *
 * ContentServerImpl.java: base implementation for a content data server.
 *
 *******************************************************************************************/
public abstract class ContentServerImpl extends ServerImpl implements ContentServerInterface
{
    /****************************************************************************************
     * member variables
     ****************************************************************************************/
    private PathInterface[] m_pathArray = new PathInterface[0];

    /****************************************************************************************
     * constructor
     ****************************************************************************************/
    public ContentServerImpl(MetaServerConnection metaConn, String ID, Properties serverParms, UserContextInterface user)
    {
        super(metaConn, ID, serverParms, user);
        // Without a connection or an ID, the object starts with no paths and its object state is
        // not set here.
        if (metaConn != null && ID != null)
        {
            initializeMetadata();
        }
    }

    /****************************************************************************************
     * initialize metadata.
     ****************************************************************************************/
    private void initializeMetadata()
    {
        try
        {
            // Looks the component up in the store by ID; the query below runs only when this
            // returns null.
            ServerComponent server = (ServerComponent) MetadataFactory.getStore().getObject(getID());
            if (server == null)
            {
                // attempt to retrieve by query
                String strTemplate = "<TEMPLATES><ServerComponent><DataPackages/></ServerComponent></TEMPLATES>";
                String strXMLSelect = "<XMLSELECT search=\"*[@ID='" + getID() + "']\" />";
                String strOptions = strTemplate + strXMLSelect;
                int flags = 8604;
                // The query selects ServerComponent objects whose ID matches and asks, through the
                // template, for their data packages; only the first match is used.
                List objectList = MetadataFactory.getMdFactory().getOMIUtil().getMetadataObjectsSubset(MetadataFactory.getStore(), getMetaConnection().getReposId(), "ServerComponent", flags, strOptions, true);
                if (objectList.size() > 0)
                {
                    server = (ServerComponent) objectList.get(0);
                }
            }
            // If neither lookup finds the component, the server keeps its defaults.
            if (server == null)
            {
                return;
            }
            List dataPackagesList = server.getDataPackages();
            for (int dpIndex = 0; dpIndex < dataPackagesList.size(); dpIndex++)
            {
                DeployedDataPackage ddp = (DeployedDataPackage) dataPackagesList.get (dpIndex);
                // Only directory packages become paths; other deployed packages are skipped.
                if (ddp instanceof Directory)
                {
                    Directory dir = (Directory) ddp;
                    PathInterface path = new PathImpl(getMetaConnection(), dir.getFQID(), dir.getDirectoryName());
                    addPath (path);
                }
            }
            // Reached only after a component was found and its paths added, so a failed or empty
            // lookup leaves the object state unchanged.
            setObjectState(1);
        }
        catch (MdException exc)
        {
            // Errors are logged and swallowed, so the constructor still completes, and any paths
            // added before the failure remain.
            logServerException(exc);
        }
        catch (RemoteException exc)
        {
            logServerException(exc);
        }
    }

    /****************************************************************************************
     * getPaths
     ****************************************************************************************/
    public PathInterface[] getPaths()
    {
        return m_pathArray;
    }

    /****************************************************************************************
     * addPath
     ****************************************************************************************/
    public void addPath(PathInterface path)
    {
        // Appends at the end with no check for null or duplicates. With two paths, the new array
        // has length 3 and the new path goes to index 2.
        PathInterface[] pathArray = new PathInterface[m_pathArray.length + 1];
        for (int pathIndex = 0; pathIndex < m_pathArray.length; pathIndex++)
        {
            PathInterface p = m_pathArray[pathIndex];
            pathArray[pathIndex] = p;
        }
        pathArray [pathArray.length - 1] = path;
        m_pathArray = pathArray;
    }

    /****************************************************************************************
     * removePath
     ****************************************************************************************/
    public void removePath(PathInterface path)
    {
        // Paths are compared by reference; the kept paths are copied, then the array is cut to
        // their number, so a path that is not in the list leaves it as it was.
        PathInterface[] pathArray = new PathInterface[m_pathArray.length];
        int index = -1;
        for (int pathIndex = 0; pathIndex < m_pathArray.length; pathIndex++)
        {
            PathInterface p = m_pathArray[pathIndex];
            if (p != path)
            {
                index++;
                pathArray[index] = p;
            }
        }
        // index ends at the last filled slot, so index + 1 is the number of paths kept. Removing
        // the middle path of three leaves index at 1 and gives a length of 2, and every reference
        // equal to path is dropped.
        m_pathArray = Arrays.copyOf(pathArray, index + 1);
    }
}
