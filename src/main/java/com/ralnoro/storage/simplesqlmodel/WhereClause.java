/*
 * Holds a single condition operand and uses it in three ways: rendering it as SQL text behind "
 * where ", evaluating it to a boolean, and saving or loading it as an XML related object named
 * "Operand". setCondition is the one place the condition is installed. Both consumeRelatedObjects
 * during parsing and callers go through it, so the logger factory is always attached to the new
 * condition. writeDefinition writes the condition under the same "Operand" name that
 * consumeRelatedObjects reads back.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WhereClause
        extends AbstractPersistence
        implements ResourceReferencesInterface, Evaluator
{

    private OperandInterface condition;

    public WhereClause()
    {
    }

    public OperandInterface getCondition()
    {
        return condition;
    }

    public void setCondition(OperandInterface expression)
    {
        condition = expression;
        if (null != this.condition)
        {
            // The cast requires every non-null condition to also implement
            // ComponentLogFactoryInterface; any other operand throws ClassCastException here,
            // after the field has already been assigned.
            this.attachLoggerFactoryToChild((ComponentLogFactoryInterface) this.condition);
            getLogger().debug("condition set to:", this.condition.toString());
        }
    }

    /**
     * Returns the condition prefixed with " where ", or an empty
     * string when no condition is set.
     */
    public String getWhereClause(Map definitionContext)
    {
        if (this.condition != null)
        {
            String condString = condition.getOperandAsString(definitionContext);
            StringBuffer strBuf = new StringBuffer(condString.length() + 6);
            // For example, a condition that renders as "a = 1" yields " where a = 1".
            strBuf.append(" where ");
            strBuf.append(condString);
            getLogger().debug("getWhereClause()", condString);
            return strBuf.toString();
        }
        return "";
    }

    public boolean evaluateOperandsAsBoolean(List<ValueOperandV2Interface> inputElements, Locale locale, Map context)
    {
        if (inputElements != null)
        {
            // A null input list skips expansion and is passed on as null.
            inputElements = BaseOperator.expandOperandsInList(inputElements,context);
        }
        // Expression is checked first, so an operand that is both kinds is evaluated with the
        // input elements. Plain value operands ignore the inputs. A null or any other operand
        // evaluates to false.
        if (condition instanceof Expression)
        {
            return ((Expression)condition).evaluateOperandsAsBoolean(inputElements, locale, context);
        }
        else if (condition instanceof ValueOperandV2Interface)
        {
            return ((ValueOperandV2Interface)condition).evaluateOperandAsBoolean(locale, context);
        }
        return false;
    }

    public Object evaluateOperands(List<ValueOperandV2Interface> inputElements, Locale locale, Map context)
    {
        // The boolean result is autoboxed to Boolean.
        return evaluateOperandsAsBoolean(inputElements, locale, context);
    }

    public String getDefinitionElementName()
    {
        return "WhereClause";
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder relatedObjects)
            throws SAXException
    {
        super.consumeRelatedObjects(relatedObjects);

        List l = relatedObjects.consumeObjects("Operand");
        // With no "Operand" related object, the current condition is left unchanged. Otherwise
        // only the first one becomes the condition.
        if (!l.isEmpty())
        {
            OperandInterface op = (OperandInterface) l.get(0);
            setCondition(op);
            getLogger().debug("consumeRelObjects, setCondition() to " , op.toString());
        }
    }

    protected void writeDefinition(final Element definitionElement, PromptsWritingContext context)
            throws BackingStoreException
    {
        super.writeDefinition(definitionElement, context);
        if (null != condition)
        {
            getLogger().debug("Writing condition field.");

            // The single-element list lets writeRelatedObjects emit the condition under "Operand",
            // the name consumeRelatedObjects reads it back from.
            List params = new ArrayList();
            params.add(condition);
            writeRelatedObjects(params, definitionElement, context, "Operand");
        }
    }

    /**
     * @see com.ralnoro.util.ResourceReferencesInterface#getReferencedResources(Class, boolean)
     */
    public java.util.List getReferencedResources( Class objectClass, boolean recurse )
    {
        // The clause adds no resources of its own. It only forwards to the condition, and only
        // when recurse is true and the condition implements ResourceReferencesInterface. In every
        // other case the result is the empty list.
        if ( this.condition != null )
        {
            if( recurse  )
            {
                if( this.condition instanceof ResourceReferencesInterface )
                    return ( (ResourceReferencesInterface) condition ).getReferencedResources( objectClass, recurse );
            }
        }
        return Collections.EMPTY_LIST;
    }

}
