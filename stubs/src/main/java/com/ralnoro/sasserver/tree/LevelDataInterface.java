// Stand-in for the server tree's interface of tree models built from level/index rows and read lazily.
package com.ralnoro.sasserver.tree;

import java.sql.ResultSet;

public interface LevelDataInterface {

    /** Adds to <code>parentNode</code> the rows of <code>queryResult</code> that are its children. */
    void addChildren(Object parentNode, ResultSet queryResult);
}
