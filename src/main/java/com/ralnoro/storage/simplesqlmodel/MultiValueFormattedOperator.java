/*
 * Builds an SQL condition that tests one leading operand against several values by running a
 * wrapped single-comparison operator once per value group and joining the pieces with a combining
 * word such as " OR " or " AND ". The shared static instances pair each wrapped operator with an
 * operand layout: one leading operand, then groups of one operand (plain comparisons) or two
 * operands (date comparisons). getOperatorMap looks these instances up by persisted key, and the
 * three get...ComparisonOperators methods offer them as labelled choices. formatOperands does the
 * text building and can wrap the whole result in a negation. consumeAttributes and writeDefinition
 * read and write the combination word and both counts as XML attributes.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * Class MultiValueFormattedOperator
 *
 *
 */
public class MultiValueFormattedOperator
    extends BaseOperator
    implements Evaluator
{

    // sets the variable number of operands for an operator (e.g. "in" operator with multiple
    // items to compare with)
    /**
     * Field constantInitialOperandCount
     *
     */
    private int constantInitialOperandCount;
    /**
     * Field operator
     *
     */
    private OperatorInterface operator;
    /**
     * Field operatorOperandCount
     *
     */

    private int operatorOperandCount;
    /**
     * Field combination
     *
     */
    private String combination;  // eg "or"

    // comparison operators
    /**
     * Field EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator EQUAL_OPERATOR
        = new MultiValueFormattedOperator(FormattedOperator.EQUAL_OPERATOR,
                                          1, 1, " OR ");
    /**
     * Field LESS_THAN_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator LESS_THAN_OPERATOR
        = new MultiValueFormattedOperator(FormattedOperator.LESS_THAN_OPERATOR,
                                          1, 1, " AND ");

    /**
     * Field GREATER_THAN_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator GREATER_THAN_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.GREATER_THAN_OPERATOR, 1, 1, " AND ");

    /**
     * Field LESS_THAN_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator LESS_THAN_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.LESS_THAN_EQUAL_OPERATOR, 1, 1, " AND ");

    /**
     * Field GREATER_THAN_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator GREATER_THAN_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.GREATER_THAN_EQUAL_OPERATOR, 1, 1, " AND ");

    /**
     * Field NOT_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator NOT_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(FormattedOperator.NOT_EQUAL_OPERATOR,
                                          1, 1, " AND ");

    /**
     * Field LIKE_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator LIKE_OPERATOR
        = new MultiValueFormattedOperator(FormattedOperator.LIKE_OPERATOR, 1, 1,
                                          " OR ");

    /**
     * Field CONTAINS_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator CONTAINS_OPERATOR
        = new MultiValueFormattedOperator(FormattedOperator.CONTAINS_OPERATOR,
                                          1, 1, " OR ");

    /**
     * Field DATE_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.BETWEEN_OPERATOR, 1, 2, " OR ");

    /**
     * Field DATE_LESS_THAN_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_LESS_THAN_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.LESS_THAN_DATE_START_OPERATOR, 1, 2, " AND ");

    /**
     * Field DATE_GREATER_THAN_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_GREATER_THAN_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.GREATER_THAN_DATE_END_OPERATOR, 1, 2, " AND ");

    /**
     * Field DATE_LESS_THAN_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_LESS_THAN_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.LESS_THAN_EQUAL_DATE_END_OPERATOR, 1, 2,
                " AND ");

    /**
     * Field DATE_GREATER_THAN_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_GREATER_THAN_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.GREATER_THAN_EQUAL_DATE_START_OPERATOR, 1, 2,
                " AND ");

    /**
     * Field DATE_NOT_EQUAL_OPERATOR
     *
     */
    public static final MultiValueFormattedOperator DATE_NOT_EQUAL_OPERATOR
        = new MultiValueFormattedOperator(
                FormattedOperator.NOT_BETWEEN_OPERATOR, 1, 2, " AND ");

    /**
     * Field operatorMap
     *
     */
    private static Map operatorMap = null;

    /**
     * Method getOperatorMap
     *
     *
     * @return
     *
     */
    public static Map getOperatorMap()
    {
        // The map is built lazily on first call and then reused; no lock is taken, so two first
        // calls at the same moment may each build a map, but both hold the same keys and the same
        // static instances.
        if (operatorMap == null)
        {
            // The map is filled in a local variable and assigned to the field only once every
            // entry is in, so a caller that sees a non-null field never sees a partly filled map.
            Map map = new HashMap();

            // Each key is the element name from getDefinitionElementName, a colon and a short
            // operator name, and each value is one of the shared static instances, not a new
            // object.
            map.put("MultiValueFormattedOperator:Equal", EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:LessThan", LESS_THAN_OPERATOR);
            map.put("MultiValueFormattedOperator:GreaterThan",
                    GREATER_THAN_OPERATOR);
            map.put("MultiValueFormattedOperator:LessThanEqual",
                    LESS_THAN_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:GreaterThanEqual",
                    GREATER_THAN_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:NotEqual", NOT_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:Like", LIKE_OPERATOR);
            map.put("MultiValueFormattedOperator:Contains", CONTAINS_OPERATOR);
            map.put("MultiValueFormattedOperator:DateEqual",
                    DATE_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:DateLessThan",
                    DATE_LESS_THAN_OPERATOR);
            map.put("MultiValueFormattedOperator:DateGreaterThan",
                    DATE_GREATER_THAN_OPERATOR);
            map.put("MultiValueFormattedOperator:DateLessThanEqual",
                    DATE_LESS_THAN_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:DateGreaterThanEqual",
                    DATE_GREATER_THAN_EQUAL_OPERATOR);
            map.put("MultiValueFormattedOperator:DateNotEqual",
                    DATE_NOT_EQUAL_OPERATOR);
            operatorMap = map;
        }
        return operatorMap;
    }

    /**
     * Method getNumericComparisonOperators
     *
     *
     * @return
     *
     */
    public static java.util.List getNumericComparisonOperators()
    {
        List valueItemList;

        // A new list is built on every call, so a caller may change its copy without touching
        // other callers' lists; the label is the symbol shown and the value is the shared
        // operator.
        valueItemList = new ArrayList();
        valueItemList.add(new ValueItem("=", EQUAL_OPERATOR));
        valueItemList.add(new ValueItem(">", GREATER_THAN_OPERATOR));
        valueItemList.add(new ValueItem("<", LESS_THAN_OPERATOR));
        valueItemList.add(new ValueItem(">=", GREATER_THAN_EQUAL_OPERATOR));
        valueItemList.add(new ValueItem("<=", LESS_THAN_EQUAL_OPERATOR));
        valueItemList.add(new ValueItem("!=", NOT_EQUAL_OPERATOR));

        return valueItemList;
    }

    /**
     * Method getCharComparisonOperators
     *
     *
     * @return
     *
     */
    public static java.util.List getCharComparisonOperators()
    {
        List valueItemList;

        valueItemList = new ArrayList();
        // Unlike the numeric and date lists, these labels are read through RB by key instead of
        // being fixed symbols.
        valueItemList.add(new ValueItem(RB.getStringResource(
                "MVFO.contains.txt"), CONTAINS_OPERATOR));
        valueItemList.add(new ValueItem(RB.getStringResource("MVFO.equal.txt"),
                                        EQUAL_OPERATOR));
        valueItemList.add(new ValueItem(RB.getStringResource("MVFO.like.txt"),
                                        LIKE_OPERATOR));
        valueItemList.add(new ValueItem(RB.getStringResource(
                "MVFO.notequal.txt"), NOT_EQUAL_OPERATOR));

        return valueItemList;
    }

    /**
     * Method getDateComparisonOperators
     *
     *
     * @return
     *
     */
    public static java.util.List getDateComparisonOperators()
    {
        List valueItemList;

        valueItemList = new ArrayList();
        // The date entries reuse the numeric symbols but map to the date operators, each of which
        // takes two operands per value, so every compared value must arrive as a pair.
        valueItemList.add(new ValueItem("=", DATE_EQUAL_OPERATOR));
        valueItemList.add(new ValueItem(">", DATE_GREATER_THAN_OPERATOR));
        valueItemList.add(new ValueItem("<", DATE_LESS_THAN_OPERATOR));
        valueItemList.add(new ValueItem(">=", DATE_GREATER_THAN_EQUAL_OPERATOR));
        valueItemList.add(new ValueItem("<=", DATE_LESS_THAN_EQUAL_OPERATOR));
        valueItemList.add(new ValueItem("!=", DATE_NOT_EQUAL_OPERATOR));

        return valueItemList;
    }

    /**
     * Constructor MultiValueFormattedOperator
     *
     */
    public MultiValueFormattedOperator()
    {
        // Gives the same layout as EQUAL_OPERATOR: one leading operand, one operand per value,
        // groups joined with " OR ".
        constantInitialOperandCount = 1;
        operator = FormattedOperator.EQUAL_OPERATOR;
        operatorOperandCount = 1;
        combination = " OR ";
    }

    /**
     * Constructor MultiValueFormattedOperator
     *
     *
     * @param operator
     * @param constantInitialOperandCount
     * @param operatorOperandCount
     * @param combination
     *
     */
    public MultiValueFormattedOperator(OperatorInterface operator,
                                       int constantInitialOperandCount,
                                       int operatorOperandCount,
                                       String combination)
    {
        this.constantInitialOperandCount = constantInitialOperandCount;
        this.operator = operator;
        this.operatorOperandCount = operatorOperandCount;
        this.combination = combination;
    }

    /**
     * Method formatOperands
     *
     *
     * @param operands
     *
     * @return
     *
     */
    public String formatOperands(java.util.List operands, java.util.Map context)
    {
        StringBuffer formattedOperands = new StringBuffer();
        String output;

        // From here on the method works only on the expanded list, so the counts and indexes below
        // refer to it and not to the caller's list.
        operands = expandOperands(operands, context);

        // The negation check is made once on the expanded list, before the loop, and applied to
        // the joined result after the loop rather than to each group.
        boolean nottedOperandPresent = FormattedOperator.isNotFlagOperandInList(
                                           operands);

        int index = 1;
        boolean done = false;

        // The loop body runs at least once, so the expanded list needs at least
        // constantInitialOperandCount plus operatorOperandCount entries, or subList throws
        // IndexOutOfBoundsException.
        while (!done)
        {
            List partialOperands = new ArrayList();
            // Every group gets the same leading operands, taken from the start of the list, so
            // each comparison is made against them.
            partialOperands.addAll(operands.subList(0,
                    constantInitialOperandCount));
            // Example with counts 1 and 1 and operands [c, a, b]: the first pass takes [c, a], the
            // second [c, b], giving " ( c=a )  OR  ( c=b ) " if the wrapped operator renders c=a.
            partialOperands.addAll(operands.subList(index,
                    index + operatorOperandCount));

            String partialOutput = operator.formatOperands(partialOperands, context);

            formattedOperands.append(" ( ");
            formattedOperands.append(partialOutput);
            formattedOperands.append(" ) ");

            // Moving by the group size keeps groups from overlapping; for a date operator with
            // counts 1 and 2, index goes 1, 3, 5 over [c, s1, e1, s2, e2].
            index += operatorOperandCount;

            // The loop stops when no whole group is left; with group size 2 and five operands,
            // index 5 plus 2 exceeds 5, so it stops after two groups, and any leftover operand
            // that cannot fill a group is not formatted.
            if (index + operatorOperandCount > operands.size())
            {
                done = true;
            }

            // The combining word goes only between groups, so the output never begins or ends with
            // it.
            if (!done)
            {
                formattedOperands.append(combination);
            }
        }

        output = formattedOperands.toString();

        if (nottedOperandPresent)
        {
            // The joined text is wrapped as an unquoted StringOperand, whose getOperandAsString
            // then returns the text as it is, so the SQL is not put inside quote marks before
            // negation.
            StringOperand toBeNottedOperand = new StringOperand(output, false);
            ArrayList toBeNottedOperands = new ArrayList(1);
            toBeNottedOperands.add(toBeNottedOperand);
            // Negation is applied once to the whole joined condition, so for " OR " groups the
            // result is true only when none of the groups match.
            output = FormattedOperator.NOT_OPERATOR.formatOperands(toBeNottedOperands, context);
        }

        return output;
    }

    /**
     * Method getCombination
     *
     *
     * @return
     *
     */
    public String getCombination()
    {
        return combination;
    }

    /**
     * Method getConstantInitialOperandCount
     *
     *
     * @return
     *
     */
    public int getConstantInitialOperandCount()
    {
        return constantInitialOperandCount;
    }

    /**
     * Method getOperator
     *
     *
     * @return
     *
     */
    public OperatorInterface getOperator()
    {
        return operator;
    }

    /**
     * Method getOperatorOperandCount
     *
     *
     * @return
     *
     */
    public int getOperatorOperandCount()
    {
        return operatorOperandCount;
    }

    /**
     * Method getDefinitionElementName
     *
     *
     * @return
     *
     */
    public String getDefinitionElementName()
    {
        return "MultiValueFormattedOperator";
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
        // The combination attribute is read with no default, so an element without it leaves
        // combination as whatever consumeAttr returns for a missing attribute.
        combination = provider.consumeAttr("combination");
        // Both counts fall back to 1 when the attribute is absent, which matches the layout of the
        // plain comparison instances.
        constantInitialOperandCount = provider.consumeIntAttr(
                                          "constantInitialOperandCount", 1);
        operatorOperandCount = provider.consumeIntAttr("operatorOperandCount",
                1);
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

        // A null combination is left out of the XML instead of being written, while both counts
        // are always written.
        if (null != combination)
                XmlUtil.setAttr(element, "combination", getCombination());
        XmlUtil.setIntAttr(element, "constantInitialOperandCount",
                           constantInitialOperandCount);
        XmlUtil.setIntAttr(element, "operatorOperandCount", operatorOperandCount);
    }

    public boolean evaluateOperandsAsBoolean(java.util.List<ValueOperandV2Interface> list, Locale locale, java.util.Map context)
    {
        return false;
    }

    public Object evaluateOperands(java.util.List<ValueOperandV2Interface> list, Locale locale, java.util.Map context)
    {
        return false;
    }

}
