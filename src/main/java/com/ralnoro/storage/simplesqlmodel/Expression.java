package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A class that represents operands joined by an operator: <br>
 * Operand operator Operand. Each operand can be an expression or an operand. Expression is a
 * PublicClonable.
 * 
 */
public class Expression extends AbstractPersistence implements OperandInterface, PublicClonable,
        ResourceReferencesInterface, Evaluator
{
    private List operands;
    private OperatorInterface operator;

    /**
     * Constructor
     */
    public Expression()
    {
        this.operands = new ArrayList(2);
    }

    /**
     * Constructor
     * 
     * @param operator the OperatorInterface object that defines the relationship between the
     *        expressions. For example if the operator is "AND" then if both sides of the expression
     *        evaluate to true then the expression evaluates to true otherwise it evaluates to
     *        false.
     * @param lefthandOperand left hand operand
     * @param righthandOperand right hand operand
     */
    public Expression(OperatorInterface operator, OperandInterface lefthandOperand, OperandInterface righthandOperand)
    {
        this.operator = operator;
        this.operands = new ArrayList(2);
        this.addOperand(lefthandOperand);
        this.addOperand(righthandOperand);
    }

    /**
     * Constructor
     * 
     * @param operatorObject the OperatorInterface object that holds for example "AND", or "OR"
     * @param theoperands list of operands
     */
    public Expression(OperatorInterface operatorObject, List theoperands)
    {
        this.operator = operatorObject;
        this.operands = new ArrayList(theoperands.size());
        // Copies the list so that later changes to the caller's list do not affect this
        // expression.
        this.operands.addAll(theoperands);
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#getDefinitionElementName()
     */
    public String getDefinitionElementName()
    {
        return "Expression";
    }

    /**
     * Get operator
     * 
     * @return operator object
     */
    public OperatorInterface getOperator()
    {
        return this.operator;
    }

    /**
     * Set operator
     * 
     * @param theOperator the operator
     */
    public void setOperator(OperatorInterface theOperator)
    {
        this.operator = theOperator;
        if (null != operator)
        {
            // Operators must implement ComponentLogFactoryInterface; any other type throws
            // ClassCastException here.
            this.attachLoggerFactoryToChild((ComponentLogFactoryInterface) this.operator);
            getLogger().debug("setOperator to:", operator.toString());
        }
        return;
    }

    /**
     * Returns the full expression as a string.
     * 
     * @param args arguments
     * @return string represents the expression
     */
    public String getOperandAsString(Map args)
    {
        String retVal = null;

        if (null != this.operator)
        {
            // With no operator the result is null rather than an empty string.
            retVal = this.operator.formatOperands(operands, args);
            getLogger().debug("Operand string is:", retVal);
        }
        return retVal;
    }

    /**
     * @return the operand, can be another expression or an operand
     */
    public List getOperands()
    {
        // Returns the live list; changes made by the caller alter this expression.
        return this.operands;
    }

    /**
     * @param theOperands List of operands
     */
    public void setOperands(List theOperands)
    {
        // Stores the caller's list as-is without attaching loggers to its operands; clone assumes
        // an ArrayList.
        this.operands = theOperands;
        return;
    }

    /**
     * Adds an operand to this expression.
     * 
     * @param theOperand the operand to add
     */
    public void addOperand(OperandInterface theOperand)
    {
        // Null operands are added to the list but do not get a logger attached.
        this.operands.add(theOperand);
        if (null != theOperand)
        {
            this.attachLoggerFactoryToChild((ComponentLogFactoryInterface) theOperand);
            getLogger().debug("addOperand() for:", theOperand.toString());
        }
        return;
    }

    /**
     * @see com.ralnoro.PublicClonable#clone()
     * @return object cloned object
     */
    public Object clone() throws CloneNotSupportedException
    {
        Expression theClone = (Expression) super.clone();
        // Shallow copy: the clone gets its own list, but the operands and operator are shared with
        // the original.
        theClone.operands = (List) ((ArrayList) this.operands).clone();
        theClone.operator = this.operator;
        return theClone;
    }

    /**
     * Get string representation of expression.
     * 
     * @see java.lang.Object#toString()
     * @return the string
     */
    public String toString()
    {
        return "Expression with operands size= " + this.operands.size();
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeRelatedObjects(com.ralnoro.util.xmlpersist.RelatedObjectListsHolder)
     */
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
    {
        super.consumeRelatedObjects(roHolder); // Must call super.

        getLogger().debug("consumeRelObjects, ");

        List objectList = roHolder.consumeObjects("Operands");
        // Assumes consumeObjects never returns null for this key; an empty list keeps the existing
        // operands.
        if (!objectList.isEmpty())
        {
            Iterator iter = objectList.iterator();
            OperandInterface oper = null;
            this.operands = new ArrayList(objectList.size());

            getLogger().debug("consuming Operands:", Integer.toString(objectList.size()));
            while (iter.hasNext())
            {
                oper = (OperandInterface) iter.next();
                operands.add(oper);
            }
        }
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider); // Must call super.

        String operString = provider.consumeAttr("operator");
        OperatorInterface operatorObj;
        if (operString != null)
        {
            // The operator is rebuilt from its type string, so it has to be one the factory knows.
            operatorObj = OperatorFactory.getOperatorByType(operString);
            this.setOperator(operatorObj);
        } else
        {
            getLogger().debug("consumeAttributes: no operator for expression");
        }
    }

    /**
     * @see com.ralnoro.util.xmlpersist.PersistenceInterface#write(org.w3c.dom.Element, java.util.Map)
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException
    {
        super.writeDefinition(element, writingContext); // Always call super first.

        if (operator != null)
        {
            String operString = OperatorFactory.getOperatorType(operator);
            // An operator with no type string is left out, so reading it back gives an expression
            // with no operator.
            if (operString != null)
            {
                XmlUtil.setAttr(element, "operator", operString);
            } else
            {
                getLogger().debug("writeDefinition: operator not converted to simple string");
            }
        }
        if (!operands.isEmpty())
        {
            getLogger().debug("Writing operands.");
            writeRelatedObjects(operands, element, writingContext, "Operands");
        }
        return;
    }

    /**
     * Receives a list of expressions and chains them together with AND operators.
     * 
     * @param input list of input operands
     * @param lf logger interface
     * @return method returns a single <code>Expression</code> object, with a logical & between
     *         each of the list entries. <br>
     */
    public static final Expression newAndedExpression(List input, LoggerFactoryInterface lf)
    {
        ValidateArg.notNull(input, "input");
        CommonLoggerInterface log = LoggerRepository.getLogger(Expression.class.getName(), lf);
        Expression andExp = null;
        Expression expArray[];

        expArray = new Expression[input.size()];
        log.debug("Size of input list:", Integer.toString(input.size()));

        // The array is sized before this check, but nothing is built for fewer than two entries.
        if (input.size() < 2)
        {
            throw new IllegalStateException("Size of input list was less than 2.");
        }

        for (int i = 0; i < input.size(); i++)
        {
            OperandInterface element = (OperandInterface) input.get(i);
            // Entries that are not Expressions leave no slot filled in expArray; a non-Expression
            // at index 0 or 1 leads to a null andExp or a null last result.
            if (element instanceof Expression)
            {
                if (i == 0)
                {
                    andExp = newExpression(lf);
                    andExp.addOperand(element);
                } else
                {
                    if (i == 1)
                    {
                        andExp.addOperand(element);
                        expArray[i] = andExp;
                    } else
                    {
                        // Builds a left-deep chain: for A, B, C the result is ((A AND B) AND C).
                        expArray[i] = newExpression(lf);
                        expArray[i].addOperand(expArray[i - 1]);
                        expArray[i].addOperand(element);
                    }
                }
            }
        }
        return expArray[input.size() - 1];
    }

    /**
     * Create a list of Expression objects which were previously 'and'-ed.
     * 
     * @param input a single expression that was 'anded' together
     * @param lf LoggerFactoryInterface
     * @return List of objects from given expression
     */
    public static final List getListFromAndedExpression(Expression input, LoggerFactoryInterface lf)
    {
        List retVal = new ArrayList();
        ValidateArg.notNull(input, "input");
        CommonLoggerInterface log = LoggerRepository.getLogger(Expression.class.getName(), lf);

        process(retVal, input, log);

        return retVal;
    }

    private static void processTwo(List masterList, Expression input, CommonLoggerInterface log)
    {
        // If there are 2 operands for the input expression, and the operator is an
        // And
        if (input.getOperands().size() == 2 && input.getOperator().equals(FormattedOperator.AND_OPERATOR))
        {
            List list = input.getOperands();

            // Process operand 0.
            OperandInterface op = (OperandInterface) list.get(0);
            if (op instanceof Expression)
            {
                process(masterList, (Expression) op, log);
            }
            // Process operand 1.
            op = (OperandInterface) list.get(1);
            if (op instanceof Expression)
            {
                process(masterList, (Expression) op, log);
            }
        } else
        {
            masterList.add(input);
            log.debug("Returning list with just input Expression because there are not 2 operands.",
                    Integer.toString(input.getOperands().size()));
        }
    }

    private static void process(List list, Expression expression, CommonLoggerInterface log)
    {

        // First - only continue if current expression is an 'and'
        if (null != expression.getOperator() && expression.getOperator().equals(FormattedOperator.AND_OPERATOR))
        {
            log.debug("process()- Found expression with AND_Operator", expression.toString());
            processTwo(list, expression, log);
        }
        // Else
        else if (null != expression.getOperator())
        {
            log.debug("process()- Found expression without AND_Operator", expression.toString());
            // The expression has an operator other than "and", "or" included.
            // Add the expression without any further processing.
            list.add(expression);
        }

    }

    private static Expression newExpression(LoggerFactoryInterface lf)
    {
        Expression andExp = new Expression();
        andExp.setLoggerFactory(lf);
        andExp.setOperator(FormattedOperator.AND_OPERATOR);
        return andExp;
    }

    /**
     * @see com.ralnoro.util.ResourceReferencesInterface#getReferencedResources(java.lang.Class,
     *      boolean)
     * @return List of resources
     * @param clazz class of resources to return
     * @param deep deep write
     */
    public List getReferencedResources(Class clazz, boolean deep)
    {
        if (deep)
        {
            List returnList = new ArrayList();
            Iterator iter = operands.iterator();
            while (iter.hasNext())
            {
                OperandInterface element = (OperandInterface) iter.next();
                if (element instanceof ResourceReferencesInterface)
                {
                    returnList.addAll(((ResourceReferencesInterface) element).getReferencedResources(clazz, deep));
                }
            }
            return returnList;
        } else
        {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.Evaluator#evaluateOperandsAsBoolean(java.util.List,
     *      java.util.Locale, java.util.Map)
     * @param operands
     * @param loc
     * @param args
     * @return result of operation cast as boolean
     */
    public boolean evaluateOperandsAsBoolean(List<ValueOperandV2Interface> operands, Locale loc, Map args)
    {
        boolean result = false;

        // Uses identity checks, so only the shared AND and OR instances take the folding path.
        if (operator == FormattedOperator.AND_OPERATOR || operator == FormattedOperator.OR_OPERATOR)
        {
            FormattedOperator formattedOperator = ((FormattedOperator) operator);

            // Initialize left operand value before iterating over operands.
            if (operator == FormattedOperator.AND_OPERATOR)
            {
                // AND starts from true and OR starts from false, so an empty operand list gives
                // true and false respectively.
                result = true;
            } else if (operator == FormattedOperator.OR_OPERATOR)
            {
                result = false;
            }

            // Each step folds the running result and one operand as a pair of BooleanOperands
            // through the operator.
            ArrayList resultOperands = new ArrayList(2);
            for (Iterator operandIterator = this.operands.iterator(); operandIterator.hasNext();)
            {
                Object operandObject = operandIterator.next();
                boolean partialResult;
                if (operandObject instanceof Expression)
                {
                    Expression operandExpression = (Expression) operandObject;
                    // Nested expressions recurse on their own operands; the operands parameter is
                    // ignored on this path.
                    partialResult = operandExpression.evaluateOperandsAsBoolean(operandExpression.getOperands(),
                            loc, args);
                } else if (operandObject instanceof BooleanOperand)
                {
                    partialResult = ((BooleanOperand) operandObject).getValueAsBoolean();
                } else
                {
                    partialResult = false;
                    getLogger().debug("Unsupported operand:", operandObject.toString());
                }

                // Evaluate result with and / or operator.
                resultOperands.clear();
                resultOperands.add(new BooleanOperand(result));
                resultOperands.add(new BooleanOperand(partialResult));
                result = formattedOperator.evaluateOperandsAsBoolean(resultOperands, loc, args);
            }
        } else if (operator instanceof FormattedOperator)
        {
            // Other formatted operators evaluate their expanded operands directly.
            List expandedOperands = ((FormattedOperator) operator).expandOperands(this.operands, args);
            result = ((FormattedOperator) operator).evaluateOperandsAsBoolean(expandedOperands, loc, args);
        } else
        {
            result = false; // unsupported operator / unknown operator
            // A null operator also reaches here and is logged as "null".
            getLogger().debug("Unsupported operator:", String.valueOf(operator));
        }

        return result;
    }

    /**
     * @see com.ralnoro.storage.simplesqlmodel.Evaluator#evaluateOperands(java.util.List,
     *      java.util.Locale, java.util.Map)
     * @param operands
     * @param loc
     * @param args
     * @return the object
     */
    public Object evaluateOperands(List<ValueOperandV2Interface> operands, Locale loc, Map args)
    {
        return evaluateOperandsAsBoolean(operands, loc, args);
    }
}
