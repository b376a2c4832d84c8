/*
 * Builds the text of an SQL select statement from a table name, a list of column objects, an
 * optional distinct flag and an optional where clause, all set through setters. getSelectStatement
 * writes the select list, the from part, the where text and an order by part made from columns
 * that carry a sort order, passing the same context map to each column and to the where clause.
 * Because it also serves as an operand, a whole select can be placed where other operands go, such
 * as inside a larger condition. The XML persistence hooks only pass through to the parent class.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Class SelectStatement
 *
 *
 */

public class SelectStatement extends AbstractPersistence implements OperandInterface
{

    /**
     * Field table
     *
     */
    private String table;

    /**
     * Field distinct
     *
     */
    private boolean distinct;

    /**
     * Field columns
     *
     */
    private List columns;

    /**
     * Field whereClause
     *
     */
    private WhereClause whereClause;

    /**
     * Method getTable
     *
     *
     * @return
     *
     */
    public String getTable()
    {
        return table;
    }

    /**
     * Method setTable
     *
     *
     * @param table
     *
     */
    public void setTable(String table)
    {
        this.table = table;
    }

    /**
     * Method getColumns
     *
     *
     * @return
     *
     */
    public List getColumns()
    {
        return columns;
    }

    /**
     * Method setColumns
     *
     *
     * @param columns
     *
     */
    public void setColumns(List columns)
    {
        this.columns = columns;
    }

    /**
     * Method isDistinct
     *
     *
     * @return
     *
     */
    public boolean isDistinct()
    {
        return distinct;
    }

    /**
     * Method setDistinct
     *
     *
     * @param distinct
     *
     */
    public void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    }

    /**
     * Method getWhereClause
     *
     *
     * @return
     *
     */
    public WhereClause getWhereClause()
    {
        return whereClause;
    }

    /**
     * Method setWhereClause
     *
     *
     * @param whereClause
     *
     */
    public void setWhereClause(WhereClause whereClause)
    {
        // The where clause is stored even when null, which removes it, but the logger factory is
        // attached only to a non-null clause.
        this.whereClause = whereClause;
        if (null != whereClause)
            attachLoggerFactoryToChild(whereClause);
        // String.valueOf lets a null clause be logged as the word "null" instead of failing.
        this.getLogger().debug("where clause set to:", String.valueOf(this.whereClause));
    }

    /**
     * Method getSelectStatement
     *
     *
     * @param context   a Map of context provided to the operand. May be null.
     *
     * @return
     *
     */
    public String getSelectStatement(Map context)
    {
        // Example with distinct set, columns rendering "a" and "b", table T, no where clause and
        // no sort orders: the output is "select distinct a, b from T".
        StringBuffer selectStatement = new StringBuffer(128);

        selectStatement.append("select ");

        if (isDistinct())
        {
            selectStatement.append("distinct ");
        }

        // The columns check comes before the table check, so with both missing the error reports
        // the columns; an empty list passes the check and yields "select from T".
        if (columns != null)
        {
            Iterator columnIterator = columns.iterator();

            while (columnIterator.hasNext())
            {
                // Each column must be an OperandInterface here and a ColumnInfo in the order by
                // loop below, or a ClassCastException is thrown.
                OperandInterface operand = (OperandInterface) columnIterator.next();

                selectStatement.append(operand.getOperandAsString(context));

                // A comma goes between columns and a single space after the last one, so "from"
                // follows without a second space.
                if (columnIterator.hasNext())
                {
                    selectStatement.append(", ");
                }
                else
                {
                    selectStatement.append(" ");
                }
            }

            if (table != null)
            {
                selectStatement.append("from ");
                selectStatement.append(table);

                // The where text is appended right after the table name with no separator added
                // here, so any leading space or keyword must come from getWhereClause.
                if (whereClause != null)
                {
                    selectStatement
                        .append(whereClause.getWhereClause(context));
                }

                if (columns != null)
                {
                    boolean orderByUsed = false;
                    // The order by text is built apart and added only if at least one column has a
                    // sort order, so a query with no sorting never ends with a bare " order by ".
                    StringBuffer orderBy = new StringBuffer();
                    orderBy.append(" order by ");

                    Iterator sortIterator = columns.iterator();
                    boolean addComma = false;

                    while (sortIterator.hasNext())
                    {
                        ColumnInfo columnInfo = (ColumnInfo) sortIterator.next();

                        // Both a null and an empty sort order mean the column is not sorted, so it
                        // is skipped and no comma is written for it.
                        if (columnInfo.getSortOrder() != null
                                && !"".equals(columnInfo.getSortOrder()))
                        {
                            // The comma is written before every sorted column except the first, so
                            // skipped columns in between leave no empty entries.
                            if (addComma)
                            {
                                orderBy.append(", ");
                            }
                            orderByUsed = true;
                            // Sorting uses getNameWithFormat followed by a space and the sort
                            // order text, for example "a asc", not the text rendered for the
                            // select list.
                            orderBy.append(columnInfo.getNameWithFormat());

                            orderBy.append(" ");

                            orderBy.append(columnInfo.getSortOrder());
                            addComma = true;
                        }
                    }
                    if (orderByUsed)
                    {
                        selectStatement.append(orderBy);
                    }
                }

                return selectStatement.toString();
            }
            else
            {
                // A missing table stops the build even when the columns are valid, so no select is
                // returned without a from part.
                throw new IllegalStateException("No table specified");
            }

        }
        else
        {
            throw new IllegalStateException("No columns specified");
        }
    }

	// interface OperandInterface

    /**
     * Method getOperandAsString
     *
     *
     * @param context   a Map of context provided to the operand. May be null.
     *
     * @return
     *
     */
    public String getOperandAsString(Map context)
    {
        // The context map is passed straight through, so options such as trimming of string values
        // reach the columns and the where clause of a select used as an operand.
        return getSelectStatement(context);
    }

	// end interface OperandInterface
	
    /**
     * Method consumeRelatedObjects
     *
     *
     * @param roHolder
     *
     * @throws SAXException
     *
     */
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
        throws SAXException
    {
        // This override and the three below only call the parent, so this class adds no XML
        // attributes, text or related objects of its own.
        super.consumeRelatedObjects(roHolder);
    }

    /**
     * Method consumeAttributes
     *
     *
     * @param provider
     *
     */
    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
    }

    /**
     * Method consumeElementText
     *
     *
     * @param text
     *
     */
    public void consumeElementText(String text)
    {
        super.consumeElementText(text);
    }

    /**
     * Method writeDefinition
     *
     *
     * @param element
     * @param writingContext
     *
     * @throws BackingStoreException
     *
     */
    protected void writeDefinition(Element element,
                                   PromptsWritingContext writingContext)
            throws BackingStoreException
    {
        super.writeDefinition(element, writingContext);
    }

}
