package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * Class StringOperand
 *
 *
 */
public class StringOperand
    extends BaseValueOperand
    implements OperandInterface
{

    /**
     * Field quoted
     *
     */
    private boolean quoted;

    /**
     * Constructor StringOperand
     *
     */
    public StringOperand()
    {
    }

    // defaults to quoted
    public StringOperand(String value)
    {
        this(value, true);
    }

    /**
     * Constructor StringOperand
     *
     *
     * @param value
     * @param quoted
     *
     */
    public StringOperand(String value, boolean quoted)
    {
        setValue(value);
        setQuoted(quoted);
    }

    /**
     * Method getValueAsString
     *
     *
     * @return
     *
     */
    public String getValueAsString()
    {
        return (String) getValue();
    }

    /**
     * Method setValue
     *
     *
     * @param value
     *
     */
    public void setValue(String value)
    {
        setValue((Object) value);
    }

    /**
     * Method isQuoted
     *
     *
     * @return
     *
     */
    public final boolean isQuoted()
    {
        return quoted;
    }

    /**
     * Method setQuoted
     *
     *
     * @param b
     *
     */
    public final void setQuoted(boolean b)
    {
        quoted = b;
    }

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
    	String operandString = getValueAsString();
    	// Trimming happens only when the key is present in the context; its mapped value is never
    	// read.
    	if(operandString != null && context != null && context.containsKey(OperandInterface._SAS_CONTEXT_TRIM_STRINGS)){
    		// A null value is left untrimmed even with the trim key present.
    		operandString = operandString.trim();
    	}
    	if(quoted){
    		// Embedded double quotes are doubled, so a value of say "hi" comes out as """hi""" and
    		// stays one literal.
    		return "\"" + doubleQuoteChars(operandString) + "\"";
    	}
    	// The unquoted branch returns the raw value, so trimming from the context does not apply
    	// here.
    	return getValueAsString();   	
    }

    /**
     * Doubles each double quote character so the value reads as a single
     * double-quoted string literal.
     */
    private static String doubleQuoteChars(String value)
    {
        if (value == null)
        {
            return value;
        }
        return value.replace("\"", "\"\"");
    }

    /**
     * Method toString
     *
     *
     * @return
     *
     */
    public String toString()
    {
        return getOperandAsString(null);
    }

    // interface EvaluatableOperator
    /**
     * Method evaluateOperandAsBoolean
     *
     *
     * @return
     *
     */
    public boolean evaluateOperandAsBoolean(Locale locale, Map context)
    {
        if (getValue() == null)
        {
            return false;
        }

        // An empty string counts as false, just like a null value.
        return (getValueAsString().length() != 0);
    }

    // end interface EvaluatableOperator

    /**
     * Method getDefinitionElementName
     *
     *
     * @return
     *
     */
    public String getDefinitionElementName()
    {
        return "StringOperand";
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

        // An absent quoted attribute reads as false, though the one-argument constructor defaults
        // to quoted, so an unwritten flag does not restore true.
        setQuoted(provider.consumeBooleanAttr("quoted", false));
        getLogger().debug("Ran consumeAttributes().");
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
        getLogger().debug("Writing definition.");
        // Written with a default of false, consistent with the reading side, so a false flag may
        // be omitted from the element.
        XmlUtil.setBooleanAttr(element, "quoted",
                isQuoted(), false);
    }

    /**
     * Compares this operand to the passed in operand, returns int < 0, 0, or > 0
     * if this obj is less, equal, or great than the passed object.
     *
     * @exception java.lang.ClassCastException if the specified object's type
     * prevents it from being compared to this Object.
     * @param o the operand to be compared.
     * @return int .
     */
    public int compareTo(ValueOperandInterface o, Locale locale)
    {
        if( getValue() == null && o.getValue() == null ){
            return 0;
        }
        else if( getValue() == null ){
            return -1;
        } 
        else if( o.getValue() == null ){
            return 1;
        } 
        
        SASStringComparator ssc = SASCollatorFactory.createCollator(locale); 
        // Non-null strings compare with a locale collator, so the order follows the locale rather
        // than raw character codes; o must be a StringOperand.
        return ssc.compare(getValueAsString(), ((StringOperand) o).getValueAsString());

    }
    
}
