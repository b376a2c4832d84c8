/*
 * Holds the shared string keys and small integer codes that prompt persistence code reads and
 * writes, so every reader and writer uses the same spelling. The strings are lookup keys whose
 * exact text matters: MaskedValue, for example, passes maskedTextEncoding to both
 * AttributesProvider.consumeAttr and XmlUtil.setAttr, so changing a value changes both what is
 * written and what stored XML is matched on reading. Several pairs differ only in letter case,
 * such as attributeDependencies and AttributeDependencies, and they are distinct keys. The class
 * has no state and cannot be instantiated.
 */
package com.ralnoro.prompts.util;

/**
 *  List of prompt repository constants.
 */
public final class PromptConstants {
	/**
	 * The private constructor, together with the final class, means no instance is ever created,
	 * so members can only be reached statically.
	 */
	private PromptConstants() {}
	
	// The locale used for defining a prompt
	public static final String __SAS_LOCALE = "__SAS_Locale";

	public static final String allowUserValues = "allowUserValues";
	public static final String allowMultipleLines	= "allowMultipleLines";	
	public static final String createAlert = "createAlert";	
	public static final String dateType = "dateType";
	public static final String displayedLines = "displayedLines";
	public static final String fixed = "fixed";
    public static final String hidden = "hidden";
    public static final String key = "key";
	/**
	 * The value is the reserved xml:lang attribute of the XML specification, which carries a
	 * language tag. Unlike the plain names around it, it includes a namespace prefix.
	 */
	public static final String lang = "xml:lang";
	public static final String masked = "masked";	
	/**
	 * MaskedValue reads this attribute in consumeAttributes, treating a missing attribute as
	 * sas001 and the text None as a null encoding. It writes the attribute in writeDefinition only
	 * when the encoding is not sas001.
	 */
	public static final String maskedTextEncoding = "maskedTextEncoding";	
	/**
	 * Field names and stored text differ here: maximum is stored as max, maximumLength as
	 * maxLength, and maximumValueCount as maxValueCount. Search on the string value when tracing
	 * what reads a given attribute.
	 */
	public static final String maximum = "max";
	public static final String maxMax = "maxMax";
	public static final String maximumLength = "maxLength";
	public static final String maximumLines = "maxLines";
	public static final String maximumValueCount = "maxValueCount";
	public static final String minimumLength = "minLength";
	public static final String minimumValueCount = "minValueCount";
	/**
	 * The same shortening applies to the lower bounds: minimum is stored as min and minimumLength
	 * as minLength.
	 */
	public static final String minimum = "min";
	public static final String minMin = "minMin";
	public static final String name = "name";
    public static final String pagingAllowed = "pagingAllowed";
    public static final String pageSize = "pageSize";
	public static final String required = "required";
	public static final String selectionOrdered	= "selectionOrdered";
	public static final String selectionType = "selectionType";	
	public static final String sharedPromptLocation	= "sharedPromptLocation";
	public static final String stickyDefault = "stickyDefault";
	public static final String synchronous = "synchronous";
	public static final String type = "type";
	public static final String value = "value";
	public static final String version =  "version";
	/**
	 * Decimal-place keys are shortened in the same way, to minDecimalPlaces and maxDecimalPlaces.
	 */
	public static final String minimumDecimalPlaces = "minDecimalPlaces";
	public static final String maximumDecimalPlaces = "maxDecimalPlaces";

	public static final String allowMultipleDataSources	= "allowMultipleDataSources";
	public static final String allowedDataSources	= "allowedDataSources";
	public static final String allowedColumnTypes	= "allowedColumnTypes";
	
    public static final String localizations = "localizations";

	public static final String inputPatterns = "inputPatterns";
	
	
	//	 WebApp specific constants
	public static final String customErrorMessage = "customErrorMessage";
		
	// File specific constants
	public static final String macroVarOutputLevel	= "macroVarOutputLevel";			
	public static final String macroVarListDelimiter	= "macroVarListDelimiter";	
	public static final String macroVarListQuote = "macroVarListQuote";	
	public static final String macroVarListFormat	= "macroVarListFormat";	
	public static final String infoMapUrl = "infoMapUrl";
	
	// OLAP specific constants
	public static final String dataItemId				= "dataItemId";
	public static final String labelDataItemId			= "labelDataItemId";
	public static final String formattedValues			= "formattedValues";
	/**
	 * The field is promptID, but the stored text ends in a lower-case d, as promptId, and matching
	 * is on that exact spelling.
	 */
	public static final String promptID					= "promptId";
	public static final String valueFormatString			= "valueFormatString";	
	public static final String formattedLabels			= "formattedLabels";
	public static final String labelFormatString			= "labelFormatString";
	
	public static final String promptRef					= "promptRef";
	public static final String promptGroupRef				= "promptGroupRef";
	public static final String useValueAsLabel			= "useValueAsLabel";
	public static final String distinct					= "distinct";
	public static final String sortFirst					= "sortFirst";
	public static final String sortOrder					= "sortOrder";
	
	public static final String logicalServer				= "logicalServer";
	public static final String definitionType			= "definitionType";
	
    public static final String valueTransforms            = "valueTransforms";
    public static final String logicalServerName          = "logicalServerName";
		
	// Stored process specific constants 
	public static final String fileSelectionMode 			= "fileSelectionMode";
	public static final String targetURL 					= "targetURL";
	
	
	//Integer and Double specific constants
	public static final String minLabel = "minLabel";
	public static final String maxLabel = "maxLabel";
	
	//General Prompt proeprties
	public static final String label				= "label";
	public static final String description			= "description";
	/**
	 * Lower-case general keys such as defaultValue, description, label and hint have capitalised
	 * twins further down (DefaultValue, Description, Label, Hint). These are separate strings, so
	 * using one in place of the other matches nothing.
	 */
	public static final String defaultValue	= "defaultValue";
	public static final String hint			= "hint";
	public static final String inlineHint		= "inlineHint";
	public static final String transformName	= "transformName";
	public static final String dataSources	= "dataSources";
	
	public static final String fontPromptType = "fontPromptType";
	public static final String minFontSize = "minFontSize";
	public static final String maxFontSize = "maxFontSize";

    public static final String displayDefaultValueAsBlank="displayDefaultValueAsBlank";
    public static final String valueClearedForNonSelectedModalChoiceGroup="valueClearedForNonSelectedModalChoiceGroup";

	public static final String dateRelativity = "dateRelativity";
	
    public static final String disabled = "disabled";
    public static final String transparent = "transparent"; 

	// FileLocation specific constants
	public static final String basePathToUpload = "basePathToUpload";
	public static final String baseSelectionPath = "baseSelectionPath";
	public static final String startingSelectionPath = "startingSelectionPath";
	public static final String xPath = "xPath";
	public static final String attribute = "attribute";
	
	// ID constants 
	
	public static final String AllowedTypes = "AllowedTypes";
	public static final String DefaultValue = "DefaultValue";
	public static final String Description = "Description";
	public static final String Value = "Value";
	public static final String MaxLabel = "MaxLabel";
	public static final String MinLabel = "MinLabel";	
	public static final String Label = "Label";
	public static final String Hint = "Hint";
	public static final String InlineHint = "InlineHint";
	
	public static final String PromptHelp = "PromptHelp";
	/**
	 * helpContent and helpAreaTitle break the naming pattern: the fields are lower-case, but the
	 * values are capitalised as HelpContent and HelpAreaTitle. helpAreaPlacement keeps lower case
	 * in both.
	 */
	public static final String helpContent = "HelpContent";
	public static final String helpAreaPlacement = "helpAreaPlacement";
	public static final String helpAreaTitle = "HelpAreaTitle";
	public static final String helpAreaDefaultContent = "HelpAreaDefaultContent";
	public static final String helpPopupToolTip = "HelpPopupToolTip";	
	
	/**
	 * The field names carry a Prompt prefix that the stored text drops.
	 * PromptDefinitionsAndSubgroups is stored as DefinitionsAndSubgroups, and
	 * PromptDefinitionReferencesAndValues as DefinitionReferencesAndValues.
	 */
	public static final String PromptDefinitionsAndSubgroups = "DefinitionsAndSubgroups";			
	public static final String PromptDefinition = "PromptDefinition";	
	public static final String StringToStringMap = "StringToStringMap";
	public static final String ValueProvider = "ValueProvider";	
	public static final String DataSources = "DataSources";
	public static final String FileTypes = "FileTypes";	
	public static final String Group = "Group";
	public static final String Inputs= "Inputs";
	public static final String Outputs= "Outputs";	
	public static final String PromptDefinitionReferencesAndValues = "DefinitionReferencesAndValues";
	public static final String PromptValuesDelegates = "PromptValuesDelegates";
	public static final String UserInfo = "UserInfo";	
	public static final String Combinations = "Combinations";
	public static final String Source = "Source";
	public static final String Target = "Target";	
	public static final String PromptAttributeIsDependentOn = "PromptAttributeIsDependentOn";	
	public static final String AttributeDependencies = "AttributeDependencies";	
	/**
	 * This differs from AttributeDependencies on the line above only in its first letter, so the
	 * two keys never match each other.
	 */
	public static final String attributeDependencies = "attributeDependencies";
    public static final String AdditionalCascades = "AdditionalCascades";
	public static final String Layout = "Layout";	
	public static final String Condition = "Condition";		
	public static final String ValueOperand = "ValueOperand";
	public static final String ElseValueOperand = "ElseValueOperand";
	public static final String CustomErrorMessage = "CustomErrorMessage";	
    public static final String UIConfig = "UIConfig";
    public static final String ValueRetrieverConfiguration = "ValueRetrieverConfiguration";
    public static final String LabelColumns = "LabelColumns";
	public static final String HeaderText = "HeaderText";
	/**
	 * The layout keys rows, columns, rowSpan, columnSpan, width and height are lower-case.
	 * Columns, further down, is a separate capitalised key from columns.
	 */
	public static final String rows = "rows";
	public static final String rowLabel = "rowLabel";
	public static final String columns = "columns";
    public static final String rowSpan = "rowSpan";
	public static final String columnSpan = "columnSpan";
	public static final String width = "width";
	public static final String height = "height";	
	public static final String LayoutInfos = "LayoutInfos";
	public static final String Styles = "Styles";	
	public static final String UIConfigOptions = "UIConfigOptions";
	public static final String FontFamilyProvider = "FontFamilyProvider";
	
	//Predefined Prompt values
	public static final String USER_INFO_KEY_IDENTITY_DRIVEN = "IDENTITYDRIVEN";
	/**
	 * This is a single space, not an empty string, so it has length one and a plain isEmpty check
	 * does not treat it as blank.
	 */
	public static final String USER_INFO_VALUE_BLANK = " ";
	public static final String STORED_PROCESS_PARAMETER_ARRAYS = "STORED_PROCESS_PARAMETER_ARRAYS";	
	public static final String DESIGN_TIME = "DESIGN_TIME";
    /**
     * Unlike the other keys, this one is a fully qualified, dot-separated name.
     */
    public static final String APPLICATION_CONTEXT = "com.ralnoro.uiconfig.ApplicationContext";

    /**
     * InputPatterns is capitalised, while inputPatterns above is the lower-case key; they are two
     * separate strings.
     */
    public static final String InputPatterns = "InputPatterns";
	
	/**
	 * Font prompt codes 1 to 3 rise with the number of font settings the names describe: family
	 * only, then family and size, then all attributes.
	 */
	public static final int FONTFAMILY_PROMPT = 1;
	public static final int FONTFAMILY_AND_FONTSIZE_PROMPT = 2;
	public static final int ALL_FONTATTRIBUTES_PROMPT = 3;
	/**
	 * The font size bounds are 6 and 144. If both ends are included, that allows 139 whole sizes.
	 */
	public static final int MINIMUM_FONT_SIZE = 6;
	public static final int MAXIMUM_FONT_SIZE = 144;
	
	// Date prompt allowed relative values
	
	public static final String relativeToCurrent = "relativeToCurrent";
	public static final String relativeToCurrentAndFuture = "relativeToCurrentAndFuture";
	public static final String relativeToFuture = "relativeToFuture";
	public static final String relativeToPast = "relativeToPast";
	public static final String relativeToPastAndCurrent = "relativeToPastAndCurrent";
	public static final String relativeToNone = "None";
	public static final String relativeToAll = "All";

	/**
	 * These two hidden-prompt keys are separate attributes; neither one's value is derived from
	 * the other.
	 */
	public static final String clearPromptValuesWhenHidden = "clearPromptValuesWhenHidden";
	public static final String ignorePromptValuesWhenHidden = "ignorePromptValuesWhenHidden";
    public static final String script = "script";
    public static final String action = "action";
    public static final String Scripts = "Scripts";
	
    /**
     * scripts and Scripts, and script, are three separate keys that differ only in case or plural.
     */
    public static final String scripts = "scripts";
    
	/**
	 * Selection codes 101 to 103 do not overlap the font codes 1 to 3, so the two sets of int
	 * codes cannot be confused by value.
	 */
	public static final int SINGLE = 101;
	public static final int MULTIPLE = 102;
	public static final int MULTIPLE_ORDERED = 103;
	/**
	 * The separator has a space on each side of @@. Joining a and b gives a @@ b, so splitting on
	 * @@ alone would leave the spaces attached to the parts.
	 */
	public static final String SEPARATOR = " @@ ";
	
	public static final String direction = "direction";
    public static final String liveDragging = "liveDragging";         
	public static final String showDataTip = "showDataTip";
    public static final String snapInterval = "snapInterval";
    public static final String tickInterval = "tickInterval";
    public static final String styleName = "styleName";
    public static final String rowCount = "rowCount";
    public static final String labelPlacement = "labelPlacement";
	public static final String icon = "icon";
    public static final String maintainAspectRatio = "maintainAspectRatio";
    public static final String scaleContent = "scaleContent";
    public static final String libref = "libref";
    public static final String tableName = "tableName";
    public static final String column = "column";
    public static final String storedProcess = "storedProcess";
    public static final String showHeaders = "showHeaders";
    public static final String valueColumn = "valueColumn";  
    /**
     * Columns differs from columns, used with the layout keys above, only in its first letter.
     */
    public static final String Columns = "Columns";
    public static final String stepSize = "stepSize";
    public static final String className = "className";
    public static final String showRoot = "showRoot";
    public static final String opened = "opened";

    public static final String hintPlacement = "hintPlacement";
}
