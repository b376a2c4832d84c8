/*
 * Holds one untyped value for a query operand and moves it to and from the XML persistence layer.
 * Subclasses supply the string form and the element name, and the base class answers evaluation
 * calls straight from the stored value. On write, ValueUtil wraps the value and it is stored as a
 * single related object under the "Value" name. On read, the first object found under that same
 * name supplies the value back, so the two names must stay equal.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * All value operands derive from this abstract class.
 * 
 */
public abstract class BaseValueOperand extends AbstractPersistence implements OperandInterface, ValueOperandV2Interface
{

    /**
     * May be null, and the no-argument constructor leaves it null. Subclasses cast it to their own
     * type when they read it.
     */
    private Object value;

    public BaseValueOperand()
    {
    }

    public BaseValueOperand(Object theValue)
    {
        setValue(theValue);
    }

    /**
     * 
     * @see com.ralnoro.storage.simplesqlmodel.OperandInterface#getOperandAsString(java.util.Map)
     */
    public abstract String getOperandAsString(Map args);

    /**
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandV2Interface#getValue()
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandV2Interface#setValue(java.lang.Object)
     */
    public void setValue(Object theValue)
    {
        this.value = theValue;
    }

    /**
     * 
     * @see com.ralnoro.storage.simplesqlmodel.ValueOperandInterface#evaluateOperandAsBoolean(java.util.Locale)
     */
    public boolean evaluateOperandAsBoolean(Locale loc, Map args)
    {
        // Any non-null value counts as true, so a stored Boolean.FALSE or a zero number gives true
        // here. BooleanOperand and DoubleOperand override this to look at the value itself.
        if (this.getValue() == null)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public Object evaluateOperand(Locale loc, Map args)
    {
        return this.getValue();
    }

    /**
     * 
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
     */
    public abstract String getDefinitionElementName();

    /**
     * 
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeRelatedObjects(com.ralnoro.util.xmlpersist.RelatedObjectListsHolder)
     */
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
    {

        super.consumeRelatedObjects(roHolder); // Must call super.
        List objectList = null;

        objectList = roHolder.consumeObjects("Value");

        // A null or empty list leaves the current value in place, and entries after the first are
        // ignored.
        if ((objectList != null) && (objectList.size() > 0))
        {
            // Throws ClassCastException if the first object is not a BasePersistedValue.
            BasePersistedValue holder = (BasePersistedValue) objectList.get(0);
            this.setValue(holder.getValue());
        }

    }

    /**
     * 
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#write(org.w3c.dom.Element, java.util.Map)
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException
    {

        super.writeDefinition(element, writingContext); // Always call super first.

        getLogger().debug("Writing definition.");

        PersistenceInterface persistValue = ValueUtil.getPersistableValue(this.getValue());

        // writeRelatedObjects takes a list, so the single wrapped value goes in a one-element
        // list.
        List relatedObjects = new ArrayList(1);
        relatedObjects.add(persistValue);

        // write value related object
        writeRelatedObjects(relatedObjects, element, writingContext, "Value");

        return;

    }

}
