/*
 * Holds a column reference as a name, a quoting flag and a format, and renders it as operand text,
 * wrapping the name as 'name'n when the flag is set. Only the column name goes through XML:
 * consumeAttributes reads the columnName attribute and writeDefinition writes it. After reading,
 * the flag is therefore false and the format null unless a caller sets them.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * ColumnOperand representing a column
 *
 */
public class ColumnOperand
extends AbstractPersistence
implements OperandInterface
{
    private String columnName;
    private boolean needQuoting;
    private String format;

    /**
     * Constructor
     */
    public ColumnOperand()
    {
    }

    /**
     * Constructor
     * @param columnInfo info about column
     */
    public ColumnOperand( ColumnInfo columnInfo ) 
    {
        // Values are copied once, so later changes to the ColumnInfo do not reach this operand.
        // The flag copied here may already be true from ColumnInfo's own name check.
        setColumnName(columnInfo.getName());
        setNeedQuoting(columnInfo.needQuoting());
        setFormat(columnInfo.getFormat());
    }

    /**
     * Constructor
     * @param name name of column
     */
    public ColumnOperand( String name ) 
    {
        setColumnName( name ) ;
    }
    
    /**
     * Constructor
     * @param name name of column
     * @param quoteIt wheter or not to quote the name 
     */
    public ColumnOperand( String name, boolean quoteIt ) 
    {
        setColumnName( name ) ;
        setNeedQuoting( quoteIt ) ;
    }
    
    public String getDefinitionElementName() 
    {
        return "ColumnOperand";
    }

    /**
     * The accessors are final, so constructors that call the setters cannot run subclass
     * overrides.
     */
    public final String getColumnName() 
    {
        return columnName;
    }

    public final void setColumnName(String columnName) 
    {
        this.columnName = columnName;
    }

    public final boolean needQuoting() 
    {
        return needQuoting;
    }

    public final void setNeedQuoting(boolean needQuoting) 
    {
        this.needQuoting = needQuoting;
    }

    public final String getFormat() 
    {
        return format;
    }

    public final void setFormat(String format) 
    {
        this.format = format;
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     */
    public String getOperandAsString( Map args )
    {
        // The format is not applied here. For the name Order Date with the flag set, the result is
        // 'Order Date'n. With the flag clear, the bare name is returned, which is null if no name
        // was set.
        return ( needQuoting ? "'" + columnName + "'n" : columnName );
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    public void consumeAttributes(AttributesProvider provider) 
    {
        super.consumeAttributes(provider);      // Must call super.

        // The returned value replaces the name with no null check, and the quoting flag is not
        // recomputed.
        this.setColumnName(provider.consumeAttr("columnName"));
        getLogger().debug( "Ran consumeAttributes().");
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#write(org.w3c.dom.Element, java.util.Map)
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) 
         throws BackingStoreException 
    {
        super.writeDefinition(element, writingContext);  // Always call super first.

        getLogger().debug( "Writing definition.");
        XmlUtil.setAttr(element, "columnName", this.getColumnName());
    }
    /**
     * toString
     * @see java.lang.Object#toString()
     * @return string representation of operand
     */
    public String toString() 
    {
        // Gives the bare name without quoting, unlike getOperandAsString.
        return this.getColumnName();
    }

}
