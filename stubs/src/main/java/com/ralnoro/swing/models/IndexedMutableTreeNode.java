// Stand-in for the Swing toolkit's tree node that carries a row index and lazy-read state.
package com.ralnoro.swing.models;

import javax.swing.tree.DefaultMutableTreeNode;

public class IndexedMutableTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private final int index;
    private int nextRelativeIndex;
    private boolean childrenRead;

    /** @param index the node's row index; @param userObject the node's value */
    public IndexedMutableTreeNode(int index, Object userObject) {
        super(userObject);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** @return the index of the row after this node's subtree; 0 when unknown */
    public int getNextRelativeIndex() {
        return nextRelativeIndex;
    }

    public void setNextRelativeIndex(int nextRelativeIndex) {
        this.nextRelativeIndex = nextRelativeIndex;
    }

    /** @return whether the node's children have been read */
    public boolean isChildrenRead() {
        return childrenRead;
    }

    public void setChildrenRead(boolean childrenRead) {
        this.childrenRead = childrenRead;
    }
}
