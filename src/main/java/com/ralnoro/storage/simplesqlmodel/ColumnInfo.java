package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.Strings;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * An object that represents basic information about a column.
 * 
 */
public class ColumnInfo extends AbstractPersistence implements OperandInterface
{
    /** Format used for the Default Format value. */
    public static String DEFAULT_FORMAT = "-Default-";
    /** Const indicating column should be sorted ASCENDING. */
    public static final String SORT_ASCENDING = "ASCENDING";
    /** Const indicating column should be sorted DESCENDING. */
    public static final String SORT_DESCENDING = "DESCENDING";

    /**
     * Fields start as empty strings, but the setters accept null, so later code cannot rely on
     * non-null values.
     */
    private String name = "";
    private String sortOrder = "";
    private String format = "";
    private boolean needQuoting = false;

    /**
     * Constructor
     * 
     * @param theName name for column
     * @param theSortOrder sort order
     * @param theFormat format
     */
    public ColumnInfo(String theName, String theSortOrder, String theFormat)
    {
        this.setName(theName);
        this.sortOrder = theSortOrder;
        this.format = theFormat;
    }

    /**
     * Constructor
     * 
     * @param theName name for column
     * @param theSortOrder sort order
     */
    public ColumnInfo(String theName, String theSortOrder)
    {
        this(theName, theSortOrder, "");
    }

    /**
     * Constructor
     * 
     * @param theName column name
     */
    public ColumnInfo(String theName)
    {
        this(theName, "", "");
    }

    /**
     * Default constructor
     */
    public ColumnInfo()
    {
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
     */
    public String getDefinitionElementName()
    {
        return "ColumnInfo";
    }

    private String getNameWithQuotes()
    {
        // Capacity covers the name plus the opening quote and the closing quote-n pair, e.g. "my
        // col" becomes 'my col'n.
        StringBuffer nameWithQuote = new StringBuffer(name.length() + 3);
        nameWithQuote.append("\'");
        nameWithQuote.append(name);
        nameWithQuote.append("\'n");

        getLogger().debug("getNameWithQuotes() is:", nameWithQuote.toString());
        return nameWithQuote.toString();
    }

    /**
     * Gets name with format. If a format is not defined for this object then just returns the
     * name.
     * 
     * @return name formatted if format specified
     */
    public String getNameWithFormat()
    {
        // The first test compares references, so it only catches the interned literal; the trim
        // test also treats an all-blank format as absent.
        if ((format == "") || (format == null) || (format.length() == 0) || (format.trim().length() == 0))
        {
            // Return name without format
            return (needQuoting) ? getNameWithQuotes() : name;
        }
        // length of the name plus room for "put(", ", ", the format and ")"
        StringBuffer nameWithFormat = new StringBuffer(name.length() + 20);
        nameWithFormat.append("put(");

        if (needQuoting)
        {
            nameWithFormat.append(getNameWithQuotes());
        } else
        {
            nameWithFormat.append(name);
        }
        nameWithFormat.append(", ");
        nameWithFormat.append(format);
        nameWithFormat.append(")");

        getLogger().debug("getNameWithFormat() is:", nameWithFormat.toString());
        return nameWithFormat.toString();
    }

    /**
     * If name has spaces (or special symbols) set it needQuotes to true.
     * 
     * @param theNeedQuotes boolean to indicate need quates
     */
    public void setNeedQuoting(boolean theNeedQuotes)
    {
        this.needQuoting = theNeedQuotes;
        // A name that needs quoting forces quoting on even when false is passed, so this call can
        // only turn quoting on for such names.
        if ((null != name) && nameNeedsQuoting(name))
        {
            this.needQuoting = true;
        }
        return;
    }

    private boolean nameNeedsQuoting(String name)
    {
        if (name == null)
        {
            return false;
        }

        // if column name is just an * to indicate all columns
        if (name.equals("*"))
        {
            return false;
        }

        // Names that Strings reports as needing quotes.
        if (Strings.needsQuoting(name))
        {
            return true;
        }

        int length = name.length();
        for (int i = 0; i < length; i++)
        {
            char c = name.charAt(i);
            // Does the column name have any space characters?
            // Or does it have any special symbols?
            if (Character.isSpaceChar(c) || // or the following.
                    (c == '/') || (c == '&') || (c == '{') || (c == '}') || (c == '*'))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the name needs quoting. False otherwise.
     * 
     * @return indication of whether name requires quoting
     */
    public boolean needQuoting()
    {
        return needQuoting;
    }

    /**
     * Returns the name
     * 
     * @return name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the name to theName. Sets the name of this field.
     * 
     * @param theName name of field
     */
    public void setName(String theName)
    {
        this.name = theName;
        // Quoting is only ever switched on here; renaming to a plain name leaves an earlier true
        // in place.
        if (Strings.needsQuoting(theName))
        {
            needQuoting = true;
        }
        return;
    }

    /**
     * Returns the sort order of the column. This is either SORT_ASCENDING or SORT_DESCENDING.
     * 
     * @return sort order
     */
    public String getSortOrder()
    {
        return this.sortOrder;
    }

    /**
     * Sets sort order
     * 
     * @param theSortOrder sort order
     */
    public void setSortOrder(String theSortOrder)
    {
        this.sortOrder = theSortOrder;
        return;
    }

    /**
     * @return the format string. Member variable is set by setFormat().
     */

    public String getFormat()
    {
        return format;
    }

    /**
     * A format is typically a post-fix applied to the column name to do some work on the column.
     * 
     * @param theFormat string to be used when adding format to name
     */
    public void setFormat(String theFormat)
    {
        this.format = theFormat;
        return;
    }

    /**
     * The string representation of this operand.
     * 
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     * @return Column name and format if format specified
     * @param args arguments
     */
    public String getOperandAsString(Map args)
    {
        return this.getNameWithFormat();
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider); // Must call super.

        // Each attribute is applied only when present, so absent attributes keep the constructor
        // defaults.
        String format = provider.consumeAttr("format");

        if (null != format)
        {
            this.setFormat(format);
        }
        String name = provider.consumeAttr("name");

        if (null != name)
        {
            this.setName(name);
        }
        String sort = provider.consumeAttr("sortOrder");

        if (null != sort)
        {
            this.setSortOrder(sort);
        }

        getLogger().debug("Ran consumeAttributes().");
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#write(org.w3c.dom.Element, java.util.Map)
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException
    {

        super.writeDefinition(element, writingContext); // Always call super first.

        getLogger().debug("Writing definition.");

        // Empty values are written as null, so an empty format, name or sort order round-trips as
        // absent and keeps its default when read.
        XmlUtil.setAttrWithEmptyAsNull(element, "format", this.getFormat());
        XmlUtil.setAttrWithEmptyAsNull(element, "name", this.getName());
        XmlUtil.setAttrWithEmptyAsNull(element, "sortOrder", this.getSortOrder());

        return;
    }
}
