// Stand-in for the server tree's interface of tree models built from level/index rows and read lazily.
package com.ralnoro.sasserver.tree;

public interface LevelDataInterface {
}
