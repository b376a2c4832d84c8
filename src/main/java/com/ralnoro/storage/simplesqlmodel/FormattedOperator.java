/*
 * Builds SQL-style condition text by putting operand strings into java.text.MessageFormat
 * patterns, and can also evaluate some of the same operators directly against in-memory values.
 * Shared instances for each operator are exposed as constants, and getOperatorMap and the
 * ValueItem list builders hand out those same instances by name or label. formatOperands expands
 * the operand list and returns early on the ALL and OTHER special values. It then picks the
 * missing-value pattern when a blank operand is present, joins any variable tail into the last
 * placeholder, and can wrap the result with NOT_OPERATOR. evaluateOperandsAsBoolean picks its
 * comparison by identity against the constants, and XML persistence goes through consumeAttributes
 * and writeDefinition.
 */
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 *
 * FormattedOperators are instantiated with an "output" string formatted
 * according to the java.text.MessageFormat class.  The formatOperands method
 * is used to generate the final output, consisting of the formatted expression.
 *
 */
public class FormattedOperator extends BaseOperator implements Evaluator {
    /**
     * This objectRef is specified as a "not flag" operand for an operator.
     * There is special processing of this situation, in which the operand
     * itself is ignored and the "NOT" operator is called to wrap the result
     * of calling formatOperands on the operator.
     */
    public static final OperandInterface NOT_FLAG_OPERAND = new StringOperand( "Expression should be notted" );

    /**
     * BETWEEN_OPERATOR is the default operator to specify that a field is between
     * a lower and an upper range.
     */
    public static final FormattedOperator BETWEEN_OPERATOR = new FormattedOperator( "{0} BETWEEN {1} AND {2}", 3, 3 );

    /**
     * Negates the inclusive BETWEEN in SQL text; evaluateOperandsAsBoolean matches it with strict
     * < and >, so a value equal to either bound is not a match.
     */
    public static final FormattedOperator NOT_BETWEEN_OPERATOR = new FormattedOperator("NOT( {0} BETWEEN {1} AND {2} )",3, 3);

    /**
     * Exclusive range written as two strict comparisons with {0} repeated; e.g. operands x, 1, 5
     * give ((x > 1) AND (x < 5)).
     */
    public static final FormattedOperator BETWEEN_OPERATOR_EXCLUSIVE = new FormattedOperator( "(({0} > {1}) AND ({0} < {2}))", 3, 3 );

    /**
     * True outside the range or on either bound, the complement of BETWEEN_OPERATOR_EXCLUSIVE.
     */
    public static final FormattedOperator NOT_BETWEEN_OPERATOR_INCLUSIVE = new FormattedOperator( "(({0} <= {1}) OR ({0} >= {2}))", 3, 3 );

    public static final FormattedOperator IS_NULL_OPERATOR = new FormattedOperator( "{0} IS NULL", 1, 1 );

    /**
     * AND and OR put each side in parentheses, so nested expressions passed back in as operands
     * keep their grouping.
     */
    public static final FormattedOperator AND_OPERATOR = new FormattedOperator( "(({0}) AND ({1}))", 2, 2 );
    public static final FormattedOperator OR_OPERATOR = new FormattedOperator( "(({0}) OR ({1}))", 2, 2 );
    /**
     * Has a character-missing pattern: when any operand value is the blank missing value,
     * formatOperands emits "{0} is null" instead of an equality. Its numeric pattern is null, so
     * getNumericMissingValueFormat falls back to the main format.
     */
    public static final FormattedOperator EQUAL_OPERATOR = new FormattedOperator( "{0} = {1}", 2, 2, "{0} is null", null );
    public static final FormattedOperator LESS_THAN_OPERATOR = new FormattedOperator( "{0} < {1}", 2, 2 );

    public static final FormattedOperator GREATER_THAN_OPERATOR = new FormattedOperator( "{0} > {1}", 2, 2 );
    public static final FormattedOperator LESS_THAN_EQUAL_OPERATOR = new FormattedOperator( "{0} <= {1}", 2, 2 );
    public static final FormattedOperator GREATER_THAN_EQUAL_OPERATOR = new FormattedOperator( "{0} >= {1}", 2, 2 );
    public static final FormattedOperator NOT_EQUAL_OPERATOR = new FormattedOperator( "{0} <> {1}", 2, 2 );
    /**
     * LIKE and CONTAINS also ask for string trimming, which formatOperands passes to the operands
     * through a copied context.
     */
    public static final FormattedOperator LIKE_OPERATOR = new FormattedOperator( "{0} LIKE {1}", 2, 2, "{0} is null", null, true );
    public static final FormattedOperator CONTAINS_OPERATOR = new FormattedOperator( "{0} CONTAINS {1}", 2, 2, "{0} is null", null, true );
    /**
     * The date variants take three operands; the start variants compare {0} with {1} and the end
     * variants with {2}. The unused operand is still converted to text, but MessageFormat does not
     * print it.
     */
    public static final FormattedOperator LESS_THAN_DATE_START_OPERATOR = new FormattedOperator( "{0} < {1}", 3, 3 );
    public static final FormattedOperator GREATER_THAN_EQUAL_DATE_START_OPERATOR = new FormattedOperator( "{0} >= {1}", 3, 3 );
    public static final FormattedOperator LESS_THAN_EQUAL_DATE_END_OPERATOR = new FormattedOperator( "{0} <= {2}", 3, 3 );
    public static final FormattedOperator GREATER_THAN_DATE_END_OPERATOR = new FormattedOperator( "{0} > {2}", 3, 3 );
    /**
     * Also used by formatOperands to wrap an already formatted expression when NOT_FLAG_OPERAND
     * was among the operands.
     */
    public static final FormattedOperator NOT_OPERATOR = new FormattedOperator( "NOT({0})", 1, 1 );

    public static final FormattedOperator ANY_OPERATOR = new FormattedOperator( "ANY {0}", 1, 1 );
    public static final FormattedOperator ALL_OPERATOR = new FormattedOperator( "ALL {0}", 1, 1 );
    public static final FormattedOperator SOME_OPERATOR = new FormattedOperator( "SOME {0}", 1, 1 );

    /**
     * The only variable-length operator here: {0} takes the fixed operand and every further
     * operand is joined with ", " into {1}; e.g. an operand rendering as col followed by
     * IntegerOperands 1, 2, 3 gives col IN (1, 2, 3).
     */
    public static final FormattedOperator IN_OPERATOR = new FormattedOperator("{0} IN ({1})",1, -1, ", ");

    public static final FormattedOperator AVG_OPERATOR = new FormattedOperator( "AVG({0})", 1, 1 );

    public static final FormattedOperator PUT_OPERATOR = new FormattedOperator( "PUT({0}, {1})", 2, 2 );

    public static final FormattedOperator UPCASE_OPERATOR = new FormattedOperator( "UPCASE ({0})", 1, 1 );
    public static final FormattedOperator TRIM_OPERATOR = new FormattedOperator( "TRIM ({0})", 1, 1 );

    /**
     * Cache filled on the first call to getOperatorMap; it stays null until then.
     */
    private static Map<String, FormattedOperator> operatorMap  = null;
    private String format;
    /**
     * Number of leading operands mapped one-to-one onto {0}, {1}, ... in formatOperands; fewer
     * operands than this makes formatOperands throw IllegalStateException.
     */
    private int fixedOperandCount;
    /**
     * A value of -1 means unlimited: everything after the fixed operands is joined with separator
     * into the placeholder right after them.
     */
    private int maxOperandCount;
    private String separator;
    /**
     * Pattern used instead of format when a blank missing value is among the operands; when it is
     * null, the getter falls back to format.
     */
    private String charMissingFormat;
    /**
     * Returned by getNumericMissingValueFormat with the same fallback; formatOperands does not
     * read it.
     */
    private String numericMissingFormat;
    /**
     * When true, formatOperands hands the operands a copy of the context that holds the trim flag.
     */
    private boolean trimStringOperands;

    /**
     * Returns a map containing the static operator instances.
     */
    public static Map<String, FormattedOperator> getOperatorMap() {
        // The map is built locally and assigned only when complete, so later calls return the same
        // cached HashMap, and a change made through it is seen by every later caller.
        if( operatorMap == null ) {
            Map<String, FormattedOperator> map = new HashMap<String, FormattedOperator>();
            map.put( "All", ALL_OPERATOR );
            map.put( "And", AND_OPERATOR );
            map.put( "Any", ANY_OPERATOR );
            map.put( "AVG", AVG_OPERATOR );
            map.put( "Between", BETWEEN_OPERATOR );
            map.put( "NotBetween", NOT_BETWEEN_OPERATOR_INCLUSIVE );
            map.put( "BetweenExclusive", BETWEEN_OPERATOR_EXCLUSIVE );
            map.put( "NotBetweenExclusive", NOT_BETWEEN_OPERATOR );
            map.put( "Contains", CONTAINS_OPERATOR );
            map.put( "Equal", EQUAL_OPERATOR );
            map.put( "GreaterThan", GREATER_THAN_OPERATOR );
            map.put( "GreaterThanEqual", GREATER_THAN_EQUAL_OPERATOR );
            map.put( "GreaterThanDateEnd", GREATER_THAN_DATE_END_OPERATOR );
            map.put( "GreaterThanEqualDateStart", GREATER_THAN_EQUAL_DATE_START_OPERATOR );
            map.put( "In", IN_OPERATOR );
            map.put( "IsNull", IS_NULL_OPERATOR );
            map.put( "LessThan", LESS_THAN_OPERATOR );
            map.put( "LessThanEqual", LESS_THAN_EQUAL_OPERATOR );
            map.put( "LessThanDateStart", LESS_THAN_DATE_START_OPERATOR );
            map.put( "LessThanEqualDateEnd", LESS_THAN_EQUAL_DATE_END_OPERATOR );
            map.put( "Like", LIKE_OPERATOR );
            map.put( "NotEqual", NOT_EQUAL_OPERATOR );
            map.put( "Or", OR_OPERATOR );
            map.put( "Put", PUT_OPERATOR );
            map.put( "Some", SOME_OPERATOR );
            map.put( "UPCASE", UPCASE_OPERATOR );
            map.put( "TRIM", TRIM_OPERATOR );
            operatorMap = map;
        }
    return operatorMap;
    }

    /**
     * Builds a list of numeric comparison operators.
     */
    public static List getNumericComparisonOperators(){
        // Labels are display symbols; "!=" selects NOT_EQUAL_OPERATOR, which renders as <>. Each
        // call builds a new list, but the operators in it are the shared constants.
        List valueItemList = new ArrayList();
        valueItemList.add( new ValueItem( "=", FormattedOperator.EQUAL_OPERATOR  ) );
        valueItemList.add( new ValueItem( ">", FormattedOperator.GREATER_THAN_OPERATOR  ) );
        valueItemList.add( new ValueItem( "<", FormattedOperator.LESS_THAN_OPERATOR  ) );
        valueItemList.add( new ValueItem( ">=", FormattedOperator.GREATER_THAN_EQUAL_OPERATOR  ) );
        valueItemList.add( new ValueItem( "<=", FormattedOperator.LESS_THAN_EQUAL_OPERATOR  ) );
        valueItemList.add( new ValueItem( "!=", FormattedOperator.NOT_EQUAL_OPERATOR  ) );
        return valueItemList;
    }

    /**
     * Builds a list of character comparison operators.
     */
    public static List getCharComparisonOperators(){
        // Same label and operator pairing for character fields, adding the pattern operators LIKE
        // and CONTAINS, which both trim string operands.
        List valueItemList = new ArrayList();
        valueItemList.add( new ValueItem( "Contains", FormattedOperator.CONTAINS_OPERATOR  ) );
        valueItemList.add( new ValueItem( "Equal", FormattedOperator.EQUAL_OPERATOR  ) );
        valueItemList.add( new ValueItem( "Like", FormattedOperator.LIKE_OPERATOR  ) );
        valueItemList.add( new ValueItem( "Not Equal", FormattedOperator.NOT_EQUAL_OPERATOR ) );
        return valueItemList;
    }

    /**
     * Builds a list of the range operators, inclusive and exclusive.
     */
    public static List getRangeOperators(){
        List valueItemList = new ArrayList();
        valueItemList.add( new ValueItem( "Between (inclusive)", FormattedOperator.BETWEEN_OPERATOR ) );
        valueItemList.add( new ValueItem( "Not between (inclusive)", FormattedOperator.NOT_BETWEEN_OPERATOR_INCLUSIVE ) );
        valueItemList.add( new ValueItem( "Between (exclusive)", FormattedOperator.BETWEEN_OPERATOR_EXCLUSIVE ) );
        valueItemList.add( new ValueItem( "Not between (exclusive)", FormattedOperator.NOT_BETWEEN_OPERATOR  ) );
        return valueItemList;
    }

   /**
    * Builds a list of the inclusive range operators only.
    */
    public static List getIQSupportedRangeOperators(){
       List valueItemList = new ArrayList();
       valueItemList.add( new ValueItem( "Between (inclusive)", FormattedOperator.BETWEEN_OPERATOR ) );
       valueItemList.add( new ValueItem( "Not between (inclusive)", FormattedOperator.NOT_BETWEEN_OPERATOR_INCLUSIVE ) );
       return valueItemList;
    }

    /**
     * Leaves format and separator null and both counts 0 until consumeAttributes fills them.
     */
    public FormattedOperator() {
    }

    /**
     * @param inFormat This is used to format the operands
     * @param inFixedOperandCount This is the number of operands that must be passed.
     * @param inMaxOperandCount This is the maximum number of operands that this object
     * can take.  If this is specified as -1 it is assumed that there is no limit.
     * @param inSeparator This is a separator to put between optional arguments.
     * It is only used if maxOperandCount = -1.
     */
    public FormattedOperator( String inFormat, int inFixedOperandCount, int inMaxOperandCount, String inSeparator ) {
        super();

        this.format = inFormat;
        this.fixedOperandCount = inFixedOperandCount;
        this.maxOperandCount = inMaxOperandCount;
        this.separator = inSeparator;
    }

    /**
    * Create an instance with a format with the specified number of object
    * references.
    *
    * @param inFormat The format string.
    * @param inFixedOperandCount  fixedOperandCount
    * @param inMaxOperandCount maxOperandCount
    */
    public FormattedOperator( String inFormat, int inFixedOperandCount, int inMaxOperandCount ) {
        this( inFormat, inFixedOperandCount, inMaxOperandCount, null  );
    }

    /**
     * Create an instance with an alternative format used when a character
     * missing value is among the operands.
     *
     * @param inFormat The format string.
     * @param inFixedOperandCount  fixedOperandCount
     * @param inMaxOperandCount maxOperandCount
     * @param inCharMissingFormat charMissingFormat
     * @param inNumericMissingFormat numericMissingFormat
     */
    public FormattedOperator( String inFormat, int inFixedOperandCount, int inMaxOperandCount, String inCharMissingFormat, String inNumericMissingFormat ) {
        // The separator is null in this form; the missing-value patterns are set after delegating.
        this(inFormat, inFixedOperandCount, inMaxOperandCount, null  );
        this.charMissingFormat = inCharMissingFormat;
        this.numericMissingFormat = inNumericMissingFormat;
    }

    /**
     * Create an instance that can ask for string operands to be trimmed.
     *
     * @param inFormat The format string.
     * @param inFixedOperandCount  fixedOperandCount
     * @param inMaxOperandCount maxOperandCount
     * @param inCharMissingFormat charMissingFormat
     * @param inNumericMissingFormat numericMissingFormat
     * @param inTrimStringOperands trimStringOperands
     */
    public FormattedOperator( String inFormat, int inFixedOperandCount, int inMaxOperandCount, String inCharMissingFormat, String inNumericMissingFormat, boolean inTrimStringOperands ) {
        this(inFormat, inFixedOperandCount, inMaxOperandCount, inCharMissingFormat, inNumericMissingFormat );
        this.trimStringOperands = inTrimStringOperands;
    }

    public String getFormat() {
        return format;
    }

    public String getCharMissingValueFormat() {
        // Falls back to the main format, so an operator without a special pattern formats a blank
        // operand like any other value.
        if ( charMissingFormat != null ) {
            return charMissingFormat;
        }
        else {
            return getFormat();
        }
    }

    public String getNumericMissingValueFormat() {
        if ( numericMissingFormat != null ) {
            return numericMissingFormat;
        }
        else {
            return getFormat();
        }
    }

    /**
     * Returns the maximum number of operands allowed by this operator.  -1 is returned if
     * the maximum number is unlimited.
     */
    public int getMaxOperandCount() {
        return maxOperandCount;
    }

    /**
     * Returns the fixed number of operands allowed by this operator.
     */
    public int getFixedOperandCount() {
        return fixedOperandCount;
    }

    @Override
    public String formatOperands(List operands, Map context ) {
        ValidateArg.notNull(operands, "operands");
        ValidateArg.notNull(context, "context");

        // From here on the method works on the list returned by expandOperands; the NOT flag
        // search below removes an element from that list.
        operands = expandOperands( operands, context );

        // Checked before the NOT flag is removed, so a NOT_FLAG_OPERAND still counts toward the
        // minimum here.
        if ( getFixedOperandCount() > operands.size() ) {
                throw new IllegalStateException( "Too few operands.  " +
                   "Expecting " + fixedOperandCount );
        }
        // ALL is tested before OTHER, so the result is "1" when both special values appear;
        // neither check looks at operand positions or counts.
        if ( isAllOperandInList( operands ) )
                return "1";
        if ( isOtherOperandInList( operands ) )
                return "0";

        final boolean isMissingCharOperandPresent = isMissingValueOperandInList( operands );
        // Also removes the flag from operands, so the variable-operand loop below never formats
        // it.
        final boolean nottedOperandPresent = isNotFlagOperandInList( operands );
        Map tempContext = context;
        // The context is copied before the trim key is added, so the caller's map stays unchanged;
        // operands see the copy for the rest of this call, including the NOT wrapping.
        if ( context != null && trimStringOperands ) {
            tempContext = new HashMap( context.size() );
            tempContext.putAll(context);
            tempContext.put("_SAS_CONTEXT_TRIM_STRINGS", Boolean.TRUE);
        }
        String output;
        // Placeholder slots: maxOperandCount when bounded, otherwise the fixed count plus one slot
        // for the joined tail; e.g. IN gives 1 + 1 = 2, and BETWEEN gives 3.
        final int operandCount = ( ( getMaxOperandCount() == -1 ) ? (
             getFixedOperandCount() + 1 ) : getMaxOperandCount() );

        final Object[] formattedOperands =
            new Object[operandCount];
        final int fixedCount = fixedOperandCount;

        // Only the fixed operands are converted here. When maxOperandCount is above
        // fixedOperandCount and not -1, the slots in between stay null, and MessageFormat prints a
        // null argument as "null".
        for (int i = 0; i < fixedCount; i++) {
            final OperandInterface operand =
                (OperandInterface) operands.get( i );
            formattedOperands[i] =
                operand.getOperandAsString( tempContext );
        }
        // there are variable operands
        if (getMaxOperandCount() == -1) {
            final StringBuffer variableOperandString =
                new StringBuffer();
            // Starts right after the fixed operands, and the separator goes only between items, so
            // one extra operand gives just its text and no extra operands give an empty string.
            for ( int i = getFixedOperandCount(),
                       operandsSize = operands.size(); i < operandsSize; i++ ) {
                final OperandInterface operand =
                    (OperandInterface) operands.get( i );
                variableOperandString.append(
                    operand.getOperandAsString( tempContext ) );
                                if ( i < operandsSize - 1 )
                   variableOperandString.append( separator );
            }
            // The joined tail always goes in the last slot, which is placeholder
            // {fixedOperandCount} in the pattern.
            formattedOperands[operandCount-1] = variableOperandString.toString();
        }
        // Operand strings are passed as MessageFormat arguments, so quotes or braces inside them
        // are printed as they are; only the pattern itself is parsed.
        if (isMissingCharOperandPresent) {
            output = MessageFormat.format(
                getCharMissingValueFormat(),
                formattedOperands );
        }
        else {
            output = MessageFormat.format(
                getFormat(),
                formattedOperands );
        }
        // The wrapping happens after formatting: the finished text goes back in as the single
        // operand of NOT_OPERATOR, e.g. EQUAL with a, b and the flag puts "a = b" into the
        // NOT({0}) pattern.
        if ( nottedOperandPresent ) {
            StringOperand toBeNottedOperand = new StringOperand(output, false);
            ArrayList toBeNottedOperands = new ArrayList(1);
            toBeNottedOperands.add(toBeNottedOperand);
            output = NOT_OPERATOR.formatOperands(toBeNottedOperands, tempContext);
        }
        return output;
    }

    public final String getSeparator() {
        return separator;
    }

    /**
     * This method is used to determine if the (*) value was specified for the operands of this
     * expression and if it was specified, then we will return true.
     */
    static boolean isAllOperandInList( List operands) {
        // Compares by identity with SpecialValues.ALL and inspects only ValueOperandInterface
        // operands, so other operand kinds never trigger it.
        for( int i = 0, flen = operands.size(); i < flen; i++ ) {
            final OperandInterface operand = (OperandInterface)operands.get(i);
            if ( operand instanceof ValueOperandInterface ) {
                Object value = ((ValueOperandInterface)operand).getValue();
                if ( value == SpecialValues.ALL )
                    return true;
            }
        }
        return false;
    }

    /**
     * This method is used to determine if the (+) value was specified for the operands of this
     * expression and if it was specified, then we will return true.
     */
    static boolean isOtherOperandInList( List operands) {
        // Same identity test as the ALL check, against SpecialValues.OTHER.
        for( int i = 0, flen = operands.size(); i < flen; i++ ) {
            final OperandInterface operand = (OperandInterface)operands.get(i);
            if ( operand instanceof ValueOperandInterface ) {
                Object value = ((ValueOperandInterface)operand).getValue();
                if ( value == SpecialValues.OTHER )
                    return true;
            }
        }
        return false;
    }

    /**
     * This method is used to determine if a character missing value (i.e. a blank) was specified
     * as an operand. If so, then returns true.
     */
    static boolean isMissingValueOperandInList( List operands) {
        for( int i = 0, flen = operands.size(); i < flen; i++ ) {
            final OperandInterface operand = (OperandInterface)operands.get(i);
            if ( operand instanceof ValueOperandInterface ) {
                Object value = ((ValueOperandInterface)operand).getValue();
                // Identity test, so a value that is equal to MissingValues._BLANK_ but is a
                // distinct instance does not select the missing-value pattern.
                if ( value == MissingValues._BLANK_ ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method is used to determine if the NOT_FLAG_OPERAND objectRef is specified.
     * If so it will be removed from the list.
     */
    static boolean isNotFlagOperandInList( List operands) {
        for( int i = 0, flen = operands.size(); i < flen; i++ ) {
            final OperandInterface operand = (OperandInterface)operands.get(i);
            // Removes only the first occurrence and returns at once, so the shifted indexes are
            // never read; a second flag stays in the list.
            if ( operand == NOT_FLAG_OPERAND  ) {
               operands.remove(i);
               return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistableBean#getDefinitionElementName()
     */
    @Override
    public String getDefinitionElementName()  {
        return "FormattedOperator";
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistableBean#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    @Override
    public void consumeAttributes(AttributesProvider p) {
        // Base class attributes are read first; a missing count attribute defaults to -1.
        super.consumeAttributes(p);

        format = p.consumeAttr("format");
        separator = p.consumeAttr("separator");
        fixedOperandCount = p.consumeIntAttr("fixedOperandCount", -1);
        maxOperandCount = p.consumeIntAttr("maxOperandCount", -1);
        // The attribute name must match the one written in writeDefinition. numericMissingFormat
        // and trimStringOperands are not read here, so an instance rebuilt from XML keeps null and
        // false for them.
        charMissingFormat = p.consumeAttr("charMisingValueFormat");
        getLogger().debug("Ran consumeAttributes().");
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.AbstractPersistableBean#writeDefinition(org.w3c.dom.Element, com.ralnoro.util.xmlpersist.PromptsWritingContext)
     */
   @Override
   protected void writeDefinition(Element defNode, PromptsWritingContext ctx) throws BackingStoreException {
        super.writeDefinition(defNode, ctx);
        // The optional strings are written only when set, while both counts are always written.
        if (null != getFormat()) {
            XmlUtil.setAttr(defNode, "format", getFormat());
        }
        if (null != separator) {
           XmlUtil.setAttr(defNode, "separator", separator);
        }
        XmlUtil.setIntAttr(defNode, "fixedOperandCount", getFixedOperandCount());
        XmlUtil.setIntAttr(defNode, "maxOperandCount", getMaxOperandCount());
        if (null != charMissingFormat) {
           XmlUtil.setAttr(defNode, "charMisingValueFormat", getCharMissingValueFormat());
        }
    }

    /**
     * This method is intended to be used by code that wants to evaluate a "boolean" operator.
     */
    @Override
    public boolean evaluateOperandsAsBoolean( List<ValueOperandV2Interface> list, final Locale locale, final Map context) {
        // Expects at least two operands, because get(0) and get(1) are read before any size check.
        ValidateArg.notNull(list, "list");

        CommonLoggerInterface logger = getLogger();
        ValueOperandV2Interface first = list.get(0);
        ValueOperandV2Interface second = list.get(1);

        // A null value in either of the first two operands is logged as an error and gives false.
        if ( (null != first.getValue()) &&  (null != second.getValue()) ) {
           if (logger.isDebugEnabled()) {
             logger.debug( toString() );
             logger.debug( "Evaluate this:", first.getValue().toString() );
             logger.debug( "Against this:", second.getValue().toString() );
           }

           // Operands of different classes never match, e.g. an IntegerOperand against a
           // StringOperand returns false even for the not-equal operator.
           if (first.getClass() != second.getClass() ) {
               logger.debug( "Operands are different classes so return false." );
               return false;
           }
           // Two-operand tests. The operator is chosen by identity with the shared constants, so
           // an instance with the same format built elsewhere falls through to the final false, as
           // does any branch whose comparison fails.
           if ( list.size() == 2 ) {
              if ( ( this == EQUAL_OPERATOR ) && ( first.compareTo( second, locale ) == 0 ) ) {
                 logger.debug( "Equals test returns true" );
                 return true;
              }
              else
              if ( ( this == NOT_EQUAL_OPERATOR ) && ( first.compareTo( second, locale )  != 0 ) ) {
                 logger.debug( "Not equals test returns true." );
                 return true;
              }
              else
              if ( ( this == GREATER_THAN_OPERATOR ||   this == GREATER_THAN_DATE_END_OPERATOR ) && ( first.compareTo( second, locale ) > 0 ) ) {
                 logger.debug( "'Greater than' test returns true." );
                 return true;
              }
              else
              if ( ( this == LESS_THAN_OPERATOR || this == LESS_THAN_DATE_START_OPERATOR ) && ( first.compareTo( second, locale ) < 0 ) ) {
                 logger.debug( "'Less than' test returns true." );
                 return true;
              }
              else
              if ( ( this == LESS_THAN_EQUAL_OPERATOR || this == LESS_THAN_EQUAL_DATE_END_OPERATOR ) && ( first.compareTo( second, locale ) <= 0 ) ) {
                 logger.debug( "'Less than-Equal' test returns true." );
                 return true;
              }
              else
              if ( ( this == GREATER_THAN_EQUAL_OPERATOR ||  this == GREATER_THAN_EQUAL_DATE_START_OPERATOR  ) && ( first.compareTo(second, locale) >= 0 ) ) {
                 logger.debug( "'Greater than-Equal' test returns true." );
                 return true;
              }
              else
              if ( this == LIKE_OPERATOR ) {
                 if ( ( first instanceof StringOperand ) && (((String) second.getValue()).indexOf( (String) first.getValue() ) >= 0) ) {
                    logger.debug( "Like test returns true" );
                    return true;
                 }
              }
              else
              if ( this == AND_OPERATOR ) {
                 if ( ( first instanceof BooleanOperand ) && ( second instanceof BooleanOperand ) ) {
                    boolean firstValue = ((BooleanOperand)first).getValueAsBoolean();
                    boolean secondValue = ((BooleanOperand)second).getValueAsBoolean();
                    return firstValue && secondValue;
                 }
              }
              else
              if ( this == OR_OPERATOR ) {
                 if ( ( first instanceof BooleanOperand ) && ( second instanceof BooleanOperand ) ) {
                    boolean firstValue = ((BooleanOperand)first).getValueAsBoolean();
                    boolean secondValue = ((BooleanOperand)second).getValueAsBoolean();
                    return firstValue || secondValue;
                 }
              }
           }

           // Three-operand range tests. The size-2 block is skipped for three operands, so EQUAL
           // and the other two-operand operators give false here.
           if ( list.size() == 3 ) {
              // The third operand is not part of the class check above.
              ValueOperandInterface third = (ValueOperandInterface)list.get(2);
              if ( null == third.getValue() ) {
                 logger.error("One of the supplied ValueOperands contained a null value.");
                 return false;
              }
              logger.debug( "And against this:", third.getValue().toString() );

              // Inclusive bounds: e.g. value 5 with bounds 1 and 5 compares above 1 and equal to
              // 5, so BETWEEN is true while BETWEEN_OPERATOR_EXCLUSIVE is false.
              if ( ( this == BETWEEN_OPERATOR ) &&
                   ( first.compareTo(second, locale) >= 0 ) &&
                   ( first.compareTo(third, locale) <= 0 ) ) {
                 logger.debug( "Between test returns true." );
                 return true;
              }
              else
              if ( ( this == NOT_BETWEEN_OPERATOR ) &&
                   ( (first.compareTo(second, locale) < 0) ||
                     ( first.compareTo(third, locale) > 0 ) ) ) {
                 logger.debug( "Not-Between test returns true." );
                 return true;
              }
              else
              if ( ( this == BETWEEN_OPERATOR_EXCLUSIVE ) &&
                   ( first.compareTo(second, locale) > 0 ) &&
                   ( first.compareTo(third, locale) < 0 ) ) {
                 logger.debug( "Between-exclusive test returns true." );
                 return true;
              }
              else
              if ( ( this == NOT_BETWEEN_OPERATOR_INCLUSIVE ) &&
                   ( (first.compareTo(second, locale) <= 0) ||
                      ( first.compareTo(third, locale) >= 0 ) ) ) {
                 logger.debug( "Not-Between Inclusive returns true." );
                 return true;
              }

           }
           return false;
        }
        else {
           logger.error("One of the supplied ValueOperands contained a null value.");
           return false;
        }
    }

    @Override
    public Object evaluateOperands( List<ValueOperandV2Interface> list, Locale locale, Map context) {
       // NOT negates the first operand's own truth value, e.g. an IntegerOperand holding 0 gives
       // true; every other operator returns the boxed result of evaluateOperandsAsBoolean.
       if ( this == NOT_OPERATOR ) {
           ValueOperandV2Interface first = list.get(0);
           return !first.evaluateOperandAsBoolean(locale, context);
       }
       else
          return evaluateOperandsAsBoolean(list, locale, context);
    }

    @Override
    public String toString() {
       // Returns the pattern, which is null for an instance from the no-argument constructor until
       // attributes are read.
       return format;
    }

}
