package com.ralnoro.storage.jdbc;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.sasserver.tree.LevelDataInterface;
import com.ralnoro.swing.models.IndexedMutableTreeNode;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JDBCToTreeModelAdapter
extends JDBCColumnValuesAdapter
implements TreeModel, LevelDataInterface
{
    public static final String RB_KEY = "JDBCToTreeModelAdapter.";

    protected EventListenerList listenerList = new EventListenerList();
    protected int initialLevelsRead;

    protected String levelColumnName;
    protected String indexColumnName;
    protected String textColumnName;

    protected DefaultTreeModel treeModel;
    protected boolean inInit;
    protected TransformInterface nodeTransform;

    private String originalQueryStatment;
    protected String whereClause;

    public JDBCToTreeModelAdapter()
    {
        this(null, null);
    }

    public JDBCToTreeModelAdapter(ResultSet result)
    {
        super(result);
        initialLevelsRead = 0; // read all the levels
    }

    public JDBCToTreeModelAdapter(Connection conn, String queryStatement)
    {
        super(conn, queryStatement);
        // For a connection and query, only levels 1 to 3 are loaded first, and deeper nodes are
        // read on demand.
        initialLevelsRead = 3; // read upto the 3 levels for this conn/queryStatement.

    }

    public void addTreeModelListener(TreeModelListener l)
    {
        listenerList.add(TreeModelListener.class, l);
    }
    public void removeTreeModelListener(TreeModelListener l)
    {
        listenerList.remove(TreeModelListener.class, l);
    }

    public int getInitialLevelsRead() { return initialLevelsRead; }
    public void setInitialLevelsRead(int initialLevelsRead)
    {
        int oldInitialLevelsRead = this.initialLevelsRead;

        if(oldInitialLevelsRead !=initialLevelsRead)
        {
            this.initialLevelsRead = initialLevelsRead;
            spcs.firePropertyChange("initialLevelsRead", oldInitialLevelsRead, initialLevelsRead);
        }
    }

    public String getLevelColumnName() { return levelColumnName; }
    public void setLevelColumnName(String levelColumnName)
    {
        String oldLevelColumnName = this.levelColumnName;

        if(Util.unequal(oldLevelColumnName, levelColumnName))
        {
            this.levelColumnName = levelColumnName;
            // Changing a column name resets initialized, so the next access rebuilds the tree from
            // the query.
            initialized = false;
            fireModelEvent();
            spcs.firePropertyChange("levelColumnName", oldLevelColumnName, levelColumnName);
        }
    }

    public String getIndexColumnName() { return indexColumnName; }
    public void setIndexColumnName(String indexColumnName)
    {
        String oldIndexColumnName = this.indexColumnName;

        if(Util.unequal(oldIndexColumnName, indexColumnName))
        {
            this.indexColumnName = indexColumnName;
            initialized = false;
            fireModelEvent();
            spcs.firePropertyChange("indexColumnName", oldIndexColumnName, indexColumnName);
        }
    }

    public String getTextColumnName() { return textColumnName; }
    public void setTextColumnName(String textColumnName)
    {
        String oldTextColumnName = this.textColumnName;

        if(Util.unequal(oldTextColumnName, textColumnName))
        {
            this.textColumnName = textColumnName;
            initialized = false;
            fireModelEvent();
            spcs.firePropertyChange("textColumnName", oldTextColumnName, textColumnName);
        }
    }

    /**
     * This method is invoked internally by all the other methods to insure that
     * the implicit query, if any, has been executed and the result metadata has
     * been cached.
     *
     * This method is overridden so that a different query statement can be
     * specified instead of the actual queryStatement.  The actual queryStatement
     * specified by the user will be used in subsequent operations.
     */
    protected void init()
    {
        if(initialized)
            return;

        // Guards against re-entry, since init can call back into tree methods such as getRoot
        // before initialized is set.
        if(inInit)
            return;

        inInit = true;

        DefaultMutableTreeNode rootNode = null;
        int count = 1;

        try
        {
            originalQueryStatment = queryStatement; // remember the original queryStatement locally.

            // If initialLevelsRead is specified and reading a sql statement get only those to display.
            if(initialLevelsRead > 0 && !resultSetUsed)
                queryStatement = addCondition(originalQueryStatment, levelColumnName + " <= " + initialLevelsRead);

            // queryStatement has been changed.  Go do the normal JDBCAdapter stuff.
            try
            {
                super.init();
            }
            finally
            {
                // The narrowed statement serves only the first load; restoring the original, even
                // when that load fails, keeps later requery and child queries on the user's statement.
                queryStatement = originalQueryStatment; // set query statement back
            }

            // A forward-only result set cannot call first(), so next() is used to move onto the
            // first row; an empty result leaves no current row, and reading from it fails with an
            // SQLException.
            if(!forwardOnly)
                result.first(); // go to 1st record
            else
                result.next(); // go to 1st record

            int levelColumn = retrieveColumnIndex(levelColumnName);
            int indexColumn = retrieveColumnIndex(indexColumnName);

            // The root is built with index 1, the running row count, instead of a value read from
            // the index column.
            rootNode = getTreeNode(count, result);

            // The root is marked as fully read only when its children fall inside the levels
            // already fetched; with initialLevelsRead 3 a node at tree level 0 or 1 qualifies,
            // while a deeper node is left for readChildren to query later.
            if(initialLevelsRead < 1 ||  rootNode.getLevel() < initialLevelsRead - 1)
                ((IndexedMutableTreeNode)rootNode).setChildrenRead(true);  // root's children are covered by the initial query.

            int parentLevel = convertToInt(retrieveColumnValueAt(levelColumn, result));
            DefaultMutableTreeNode newNode;
            DefaultMutableTreeNode parentNode = rootNode;
            int newIndex, newLevel;
            IndexedMutableTreeNode oldNode = null;

            while(result.next())
            {
                count++;

                newIndex = convertToInt(retrieveColumnValueAt(indexColumn, result));

                // A node's descendants occupy the index range up to the next row's index, so each
                // row records the index that follows it; the last row keeps no such bound, and 0
                // is treated as "no upper bound" elsewhere.
                if(oldNode != null)
                    oldNode.setNextRelativeIndex(newIndex); // tell previous node where its children cut off

                newNode = getTreeNode(newIndex, result);
                newLevel = convertToInt(retrieveColumnValueAt(levelColumn, result));
                // if newLevel is a child of parentNode.  This works when we are reading the tree depth-first.
                if(newLevel == parentLevel + 1)
                {
                    parentNode.add(newNode);
                }
                else
                {
                    // read the next node.  it should be a sibling of  parent
                    // Need to walk up the tree until we find our sibling parent's newLevel
                    for(int i=newLevel; i<parentLevel+1; i++)
                    {
                        parentNode = (DefaultMutableTreeNode)parentNode.getParent();
                    }
                    parentNode.add(newNode);
                }

                parentNode = newNode;
                parentLevel = newLevel;


                if(initialLevelsRead < 1 || newNode.getLevel() < initialLevelsRead - 1)
                    ((IndexedMutableTreeNode)newNode).setChildrenRead(true);  // children of this node are covered by the initial query.

                oldNode = (IndexedMutableTreeNode)newNode;
            }
        }
        catch(SQLException e)
        {inInit = false; e.printStackTrace();
            throw new IllegalStateException(e.getMessage());
        }
        finally // whether exception is thrown or not
        {
            // now create a new tree model
            if(rootNode == null)
                rootNode = new DefaultMutableTreeNode();
            treeModel = new DefaultTreeModel(rootNode);
            inInit = false;
        }
    }

    /**
     * Accepts either a numeric column or a numeric string; surrounding blanks are trimmed first,
     * so " 12 " yields 12. Any other type, including null, throws IllegalStateException.
     */
    private int convertToInt(Object obj)
    {
        int newLevel;
        if(obj instanceof Number)
        {
            newLevel = ((Number)obj).intValue();
        }
        else if(obj instanceof String)
        {
            try
            {
                String indexString = ((String)obj).trim();
                newLevel = Integer.parseInt(indexString);
            }
            catch(NumberFormatException n)
            {
                throw new IllegalStateException(RB.getStringResource(RB_KEY, "convertInt1.ex.txt"));
            }
        }
        else
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "convertInt2.ex.txt"));

        return newLevel;
    }

    /**
     * Adds a condition to the query, joining any existing where clause with "and" and keeping
     * a trailing order by clause at the end. Clauses inside parentheses, as of a subquery, are
     * left alone.
     */
    private static String addCondition(String query, String condition)
    {
        String lower = query.toLowerCase();
        int orderAt = lower.lastIndexOf(" order by ");
        if(orderAt < 0 || !isTopLevel(query, orderAt))
            orderAt = query.length();
        int whereAt = lower.lastIndexOf(" where ", orderAt);
        while(whereAt >= 0 && !isTopLevel(query, whereAt))
            whereAt = lower.lastIndexOf(" where ", whereAt - 1);
        if(whereAt < 0)
            return query.substring(0, orderAt) + " where " + condition + query.substring(orderAt);
        return query.substring(0, whereAt) + " where (" + query.substring(whereAt + 7, orderAt) + ") and " + condition + query.substring(orderAt);
    }

    /** Whether the position lies outside any parentheses, i.e. not inside a subquery. */
    private static boolean isTopLevel(String query, int at)
    {
        int depth = 0;
        for(int i = 0; i < at; i++)
            depth += query.charAt(i) == '(' ? 1 : query.charAt(i) == ')' ? -1 : 0;
        return depth == 0;
    }

    /**
     * Adds to the given parent node the rows of the query result that are its
     * direct children, i.e. one level down, with an index greater than the
     * parent's index and below the parent's next relative index, if any.
     * The parent node is then marked as having its children read.
     * @param parentNode
     * @param queryResult
     */
    public void addChildren(Object parentNode, ResultSet queryResult)
    {
        if(queryResult !=null && parentNode instanceof IndexedMutableTreeNode)
        {
            int newIndex;
            int newLevel;
            DefaultMutableTreeNode newNode;
            IndexedMutableTreeNode oldNode = null;

            try
            {
                int parentsNextRelativeIndex = ((IndexedMutableTreeNode)parentNode).getNextRelativeIndex();

                queryResult.getMetaData();

                int indexColumn = queryResult.findColumn(indexColumnName);
                int levelColumn = queryResult.findColumn(levelColumnName);

                // A scrollable result is rewound so every row is scanned; a forward-only result is
                // read from its current position onward.
                if(!forwardOnly && !queryResult.isBeforeFirst())
                    queryResult.beforeFirst();

                int parentNodeIndex = ((IndexedMutableTreeNode)parentNode).getIndex();
                int parentNodeLevel = ((IndexedMutableTreeNode)parentNode).getLevel() + 1;

                while(queryResult.next())
                {
                    newIndex = convertToInt(retrieveColumnValueAt(indexColumn, queryResult));
                    newLevel = convertToInt(retrieveColumnValueAt(levelColumn, queryResult));

                    // If newLevel is a child one level down and the newIndex is greater than
                    // parent's index (and below the parent's next relative index) then its child of parent.
                    if(newLevel == parentNodeLevel + 1 && newIndex > parentNodeIndex
                            && (parentsNextRelativeIndex == 0 || newIndex < parentsNextRelativeIndex))
                    {
                        if(oldNode != null)
                            oldNode.setNextRelativeIndex(newIndex); // tell previous node where its children cut off

                        newNode = getTreeNode(newIndex, queryResult);

                        ((IndexedMutableTreeNode)parentNode).add(newNode);
                        oldNode = (IndexedMutableTreeNode)newNode;
                    }
                }

                // The last child added inherits the parent's upper bound, so its own children are
                // bounded the same way when they are read.
                if(oldNode != null)
                    oldNode.setNextRelativeIndex(parentsNextRelativeIndex); // tell previous node where its children cut off

                ((IndexedMutableTreeNode)parentNode).setChildrenRead(true);
            }
            catch(SQLException se)
            {
                throw new IllegalStateException(se.getMessage());
            }
        }
    }

    public void setNodeTransform(TransformInterface nodeTransform)
    {
        TransformInterface old = getNodeTransform();

        if(old != nodeTransform)
        {
            this.nodeTransform = nodeTransform;
            initialized = false;
            fireModelEvent();
            spcs.firePropertyChange("nodeTransform", old, nodeTransform);
        }
    }

    public TransformInterface getNodeTransform()
    {
        return this.nodeTransform;
    }

    /**
     * If no node transform is specified and you have to fill-in DefaultMutableTreeNode
     * then this method will be used to retrieve the value to add into the node
     * from the current ResultSet object.
     *
     * @param resultSet the result set positioned on the current row
     * @return the value for the tree node
     */
    private Object getTreeNodeValue(ResultSet resultSet)
    {
        Object treeNodeObject = null;

        try
        {
            // Use the text column if it is set and not all column values are retrieved,
            // otherwise use the 1st column.
            if(!isRetrieveAllColumnValues() && textColumnName != null && !textColumnName.equals(""))
            {
                int textColumnIndex = resultSet.findColumn(textColumnName);
                treeNodeObject = retrieveValueAt(textColumnIndex, resultSet);
            }
            else
            {
                treeNodeObject = retrieveValueAt(1, resultSet);
            }
        }
        catch(SQLException se)
        {
            se.printStackTrace();
            throw new IllegalStateException(se.getMessage());
        }

        return treeNodeObject;
    }

    private DefaultMutableTreeNode getTreeNode(int index, ResultSet resultSet)
    {
        DefaultMutableTreeNode node = null;

        if(nodeTransform != null)
        {
            try
            {
                // A transform must return a DefaultMutableTreeNode; callers later cast nodes to
                // IndexedMutableTreeNode, so a transform producing another node type fails with a
                // ClassCastException.
                node = (DefaultMutableTreeNode)nodeTransform.transform(getColumnValuesMap(resultSet));                
            }
            catch(TransformException te)
            {
                throw new IllegalStateException(te.getMessage());
            }
            catch(SQLException se)
            {
                throw new IllegalStateException(se.getMessage());
            }

        }
        else
        {
            // create a node with the index column value and text column value.
            node = new IndexedMutableTreeNode(index, getTreeNodeValue(resultSet));
        }

        return node;
    }

    protected boolean readChildren(Object node)
    {
        // Lazy reading applies only to query-driven adapters; with a supplied ResultSet the whole
        // tree is already built by init.
        if(!resultSetUsed && node instanceof IndexedMutableTreeNode && !((IndexedMutableTreeNode)node).isChildrenRead())
        {
            try
            {
                // When the next row's index is exactly one more than this node's index, no row can
                // lie between them, so the node has no children and no query is needed.
                if(((IndexedMutableTreeNode)node).getNextRelativeIndex() == ((IndexedMutableTreeNode)node).getIndex() + 1)
                {
                    ((IndexedMutableTreeNode)node).setChildrenRead(true);
                    return true;
                }

                int level = ((IndexedMutableTreeNode)node).getLevel() + 1;
                int index = ((IndexedMutableTreeNode)node).getIndex();

                // The level compared here is two more than the node's tree level, which matches
                // addChildren, where the accepted level is the node's tree level plus two; the
                // index bounds keep the match inside this node's own subtree.
                String whereClause = levelColumnName + " = " + (level+1) + " and " + indexColumnName + " > " + index;

                int parentsNextRelativeIndex = ((IndexedMutableTreeNode)node).getNextRelativeIndex();

                if(parentsNextRelativeIndex != 0)
                    whereClause += " and " + indexColumnName + " < " + parentsNextRelativeIndex;

                // The child query is built on the saved, unfiltered statement, not on the
                // level-limited one used during init.
                String newQueryStatement = addCondition(originalQueryStatment, whereClause);
                if(stmt == null)
                    throw new IllegalStateException(RB.getStringResource("JDBCAdapter.", "statementNotExecute.ex.txt"));

                ResultSet queryResult = stmt.executeQuery(newQueryStatement);

                addChildren(node, queryResult);

                return treeModel.isLeaf(node);
            }
            catch(SQLException e)
            {
                throw new IllegalStateException(e.getMessage());
            }
        }

        return false;
    }

    public Object getChild(Object parent, int index)
    {
        if(designTime)
            return null;

        init();
        readChildren(parent);
        return treeModel.getChild(parent, index);
    }

    public boolean isLeaf(Object node)
    {
        if(designTime)
            return true;

        init();
        readChildren(node);
        return treeModel.isLeaf(node);
    }

    public int getChildCount(Object parent)
    {
        if(designTime)
            return 0;

        init();
        readChildren(parent);
        return treeModel.getChildCount(parent);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        init();
        treeModel.valueForPathChanged(path, newValue);
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        init();
        readChildren(parent);
        return treeModel.getIndexOfChild(parent, child);
    }

    public Object getRoot()
    {
        if(designTime)
            return new DefaultMutableTreeNode(null, false);

        init();
        return treeModel.getRoot();
    }

    public static com.ralnoro.beans.ExtendedBeanInfo getExtendedBeanInfo()
    {
        String[][][] propertyMetadata =
        {
                { {"Name", "connection"}, {"Hidden", "true"} },
                { {"Name", "model"}, {"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"} },
                { {"Name", "resultSetRequeryUsed"}, {"Expert", "true"} },
                { {"Name", "root"}, {"Expert", "true"} }
        };

        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        ebi.shortDescription = RB.getStringResource(RB_KEY, "shortDescription.txt");
        ebi.propertyMetadata = propertyMetadata;
        return ebi;
    }

    public void fireCellEvent(int row, int column)
    {
        fireModelEvent(new TreeModelEvent(this, new Object[] {getRoot()}));
    }

    public void fireModelEvent(EventObject event)
    {
        // Listeners are notified only when a connection, a query and all three column names are
        // set, and only for a TreeModelEvent; anything else is dropped.
        if(conn !=null && queryStatement!= null && textColumnName != null && indexColumnName != null && levelColumnName != null && event instanceof TreeModelEvent)
        {
            Object[] listeners = listenerList.getListeners(TreeModelListener.class);
            int n = listeners.length;
            for (int i = 0; i < n; i++)
            {
                ((TreeModelListener)listeners[i]).treeStructureChanged((TreeModelEvent)event);
            }
        }
    }

    public void fireModelEvent()
    {
         // Calling getRoot here runs init, so a structural change rebuilds the tree before
         // listeners hear of it.
         if( ((conn !=null && queryStatement != null) || (resultSetUsed && result != null) ) && textColumnName != null && indexColumnName != null && levelColumnName != null)
            fireModelEvent(new TreeModelEvent(this, new Object[] {getRoot()}));
    }

}
