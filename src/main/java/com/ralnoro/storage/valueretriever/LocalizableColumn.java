package com.ralnoro.storage.valueretriever;

import com.ralnoro.PublicClonable;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ResourceBundleDelegate;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * One column of row values kept per locale, with a localized header. Rows live only in rowData;
 * the item field holds just name, data type, locale and configuration id.
 */
public final class LocalizableColumn extends AbstractPersistence implements PublicClonable, MultiLocaleProperties, AttributeConfigurationInterface
{
	private static final long serialVersionUID = 1L;
	
	private static final String VR_CONFIG_ID = "vrConfigID";

	
  /**
   * Name of the parent for the row data; one localized sub-element for each locale.
   * Since there could be multiple rows per locale, each localized sub-element can have one or more rows.
   */
	private static final String LanguageSets = "LanguageSets";

	/**
	 * Localized column header text.
	 */
	private LocalizablePersistableString columnHeader = new LocalizablePersistableString();
	
	/**
	 * A mapping of row values to locale;
	 * note that this is a one to many cardinality.
	 * The rows are persisted as LanguageSets related objects.
	 */
	private LocaleToListMap rowData = new LocaleToListMap();
		
	/**
	 * Identity of this column: name, data type, locale and configuration id.
	 */
	private ColumnValueItem item =	
		new ColumnValueItem();
	
	/**
	 * ResourceBundleDelegate in case labels are localized.
	 */
	private transient ResourceBundleDelegate resourceBundleDelegate;
	
	
	/**
	 * Add the ColumnValueItem, assume/require that it has the matching data type already as its data type.
	 * This will include adding localized rows for the rowData.
	 * @param item
	 */
	public void addColumnValueItem(@NotNull ColumnValueItem item)
	{
		// Adds or replaces rows for the item's locale and keeps other locales. A blank locale
		// string, or one xmlToLocale cannot convert, is rejected.
		validate(item);
		ValidateArg.notBlank(item.getLocale(), "item.getLocale");
		Locale locale = XmlUtil.xmlToLocale(item.getLocale());
		// The header is set only for a convertible locale, so a rejected item never changes the
		// header.
		if (item.getLabel() != null && null != locale)
		{
			this.columnHeader.setText(item.getLabel(), locale);
		}
		if (locale != null) 
		{
	        this.rowData.put(locale, item.getRowData());
		}
		else
		{
	        throw new IllegalArgumentException("This item must contain a valid locale.");
		}
	}

	/**
	 * Add the ColumnValueItem, clear out the previously configured rowData; assume/require that it has the matching data type already as its data type.
	 * 
	 * The risk here is if somebody passes an item that duplicates the locale, then the map would only have the new one.
	 */
	public void setColumnValueItem(@NotNull ColumnValueItem item)
	{
		// Replaces everything: identity, header and all locales' rows.
		validate(item);
		ValidateArg.notBlank(item.getLocale(), "item.getLocale");
		// keep a copy of the item.
     	this.item = copyInColumnValueItem(item);
		this.columnHeader.clearAll();
		if (this.item.getLabel() != null)
		{
			Locale locale = XmlUtil.xmlToLocale(this.item.getLocale());
			if (null != locale)
			{
				this.columnHeader.setText(item.getLabel(), locale);
			}
		}
		// The rows are cleared before the locale is checked. If the locale fails to convert, the
		// column is left with the new item, an empty header and no rows.
		this.rowData.clear();
		Locale locale = XmlUtil.xmlToLocale(item.getLocale());
		if (locale != null)
		{
			this.rowData.put(locale, this.item.getRowData());
			// Safe because put stored a copy. After this, this.item carries no rows, and rowData
			// is their only holder.
			this.item.getRowData().clear();
		}
		else
		{
			throw new IllegalArgumentException("This item must contain a valid locale.");
		}
	}
	
	/**
	 * Returns a copy of this column localized for the given locale, including its row data.
	 * 
	 * If a ResourceBundleDelegate is set and the column holds strings, the row values are
	 * translated through the delegate where it has a translation.
	 *
	 * @param locale
	 * @return the localized column value item
	 */
	public ColumnValueItem getColumnValueItem(@NotNull Locale locale)
	{
		ValidateArg.notNull(locale, "locale");
		ColumnValueItem retVal = copyOutColumnValueItem(locale);
		// get falls back to other locales, so these rows may belong to another locale even though
		// retVal reports the requested one. The list is null only when there are no rows at all.
		List<Object> list = this.rowData.get(locale);
		if (null != list)
		{
			// return rows localized through the resource bundle delegate
			if (null != getResourceBundleDelegate()
					&&
				isString(retVal))
			{
				if (!list.isEmpty())
				{
					List<Object> modifiedText = new ArrayList<Object>();
					for (Object text : list)
					{
						// The cast relies on isString having confirmed a STRING column. A null
						// from the delegate means there is no translation, so the original text is
						// kept.
						String delText = getResourceBundleDelegate().getText((String)text, locale);
						if (null != delText)
						{
							modifiedText.add(delText);
						}
						else
						{
							modifiedText.add(text);
						}
					}
					retVal.getRowData().addAll(modifiedText);
					getLogger().debug("returning all localized rows using resource bundle delegate");
				}
			}
			else
			{
				// Same lookup as above, so it returns the same list.
				List<Object> rowList = this.rowData.get(locale);
		        if (null != rowList)
		        {
		          retVal.getRowData().addAll(rowList);
		        }
		        getLogger().debug("returning all localized rows, if any.");
			}
			
		}
		return retVal;
	}
	
	/**
	 * Return a localized column value item based on input Locale, without row data.
	 * 
	 * @param locale
	 * @return the localized column value item
	 */
	private final ColumnValueItem copyOutColumnValueItem(Locale locale)
	{
		ValidateArg.notNull(locale, "locale");
		ColumnValueItem retVal = new ColumnValueItem();
		String text = this.columnHeader.getText(locale);
		if (null != getResourceBundleDelegate())
		{
			// The stored header text is used as the delegate key and is replaced only when the
			// delegate returns a translation.
			String delText = getResourceBundleDelegate().getText(text, locale);
			if (null != delText)
			{
				text = delText;
			}
		}
		retVal.setLabel(text);
		retVal.setName(this.item.getName());
		// Stored in Java form, for example "en_US".
		retVal.setLocale(locale.toString());
		retVal.setDataType(this.item.getDataType());
		return retVal;
	}
	
	/**
	 * Name and data type of this column.
	 */
	public String toString()
	{
		
		return this.item.getName() + " " + this.item.getDataType();
	}
	
	/**
	 * Uses the item's getName() and getDataType() methods for matching
	 * @param item0
	 * @param item1
	 * @return boolean stating criteria are the same
	 */
	public static boolean matches(ColumnValueItem item0, ColumnValueItem item1)
	{
		validate(item0);
		validate(item1);
		String item0DataType = null;
		String item0Name = null;
		String item0String = null;
		item0Name = item0.getName();
		// getDataType is non-null here because validate checked it. The comparison is on name
		// followed by the data type value.
		item0DataType = item0.getDataType().value();
		item0String = item0Name + item0DataType;
		String item1DataType = null;
		String item1Name = null;
		String item1String = null;
		item1Name = item1.getName();
		item1DataType = item1.getDataType().value();
		item1String = item1Name + item1DataType;
		if (item0String.equals(item1String))
		{
			return true;
		}
		return false;
	}
	
	private static void validate(ColumnValueItem item)
	{
		ValidateArg.notNull(item, "ColumnValueItem");
		ValidateArg.notNull(item.getDataType(), "ColumnValueItem.getDataType()");
		ValidateArg.notBlank(item.getName(), "ColumnValueItem.getName()");
	}
	
	/**
	 * Get the plain column name
	 * @return plain column name
	 */
	public String getColumnName()
	{
		return this.item.getName();
	}
	
	////////////////////////////////////////
	// reading and writing methods here
	// XML persistence API implementation here
	////////////////////////////////////////
		

	
	//overriding consume in order to consume the data from this column.
	//note that reading methods should consume the attributes before any other.
	public void consumeAttributes( AttributesProvider provider ) 
	{
		super.consumeAttributes( provider );
		
		String nameString = provider.consumeAttr( "columnName" );
		if (null != nameString)
		{
			getLogger().debug("consumeAttributes(), ", nameString);
			item.setName(nameString);
		}
		
		String dtString = provider.consumeAttr( "dataType" );
		if (null != dtString)
		{
			getLogger().debug("consumeAttributes(), make dataType:", dtString);
			// valueOf throws IllegalArgumentException for a name that is not an enum constant.
			item.setDataType(ValueDataTypeEnum.valueOf(dtString));
		}
		
		String locString = provider.consumeAttr( "xml:lang" );
		if (null != locString)
		{
			getLogger().debug("locale is: ", locString);
			// convert the xml language tag to the java locale form.
			item.setLocale(locString.replace("-", "_"));
		}
		
		// Set even when the attribute is absent, which clears any earlier id to null.
		item.setVRConfigId(provider.consumeAttr( VR_CONFIG_ID ));
		
		// pick up the ResourceBundleDelegate from the application context, if any
		PromptsReadingContext prContext = provider.getReadingContext();
		if (null != prContext && null != prContext.getOptionsMap())
		{
			Map<String,Object>map = prContext.getOptionsMap();
			if (map.containsKey("com.ralnoro.uiconfig.ApplicationContext"))
			{
				ApplicationContext context = (ApplicationContext) map.get("com.ralnoro.uiconfig.ApplicationContext");
				if (null != context)
				{
					this.resourceBundleDelegate = context.getResourceBundleDelegate();
				}
			}
		}
		
	}

	// per AbstractPersistence impl
	public void consumeRelatedObjects(   RelatedObjectListsHolder roHolder   )
    throws  SAXException
    {
        super.consumeRelatedObjects(roHolder);
        
            List msgList =  roHolder.consumeObjects("HeaderText");
	        if (!msgList.isEmpty()) 
	        {
	        	// Only the first HeaderText object is kept.
	        	this.columnHeader = (LocalizablePersistableString)msgList.get(0);
	        	getLogger().debug("consumeRelatedObjects() for columnLabel");
	        }

	        List  valuesList =  roHolder.consumeObjects(LanguageSets);
	        if (!valuesList.isEmpty())
	        {
	        	getLogger().debug("consumeRelatedObjects() for LanguageSets");

	    		// A single list is reused for every LanguageSet. put copies it, and clearing it
	    		// afterwards keeps rows from leaking into the next locale. Clearing before the put
	    		// would store an empty list.
	    		List<Object> rows = new LinkedList<Object>();
	    		
	            // rows is reused for each locale; the map stores a copy.
	            for (Iterator iterator = valuesList.iterator(); iterator.hasNext();)
	            {
	                LanguageSet element =
	                    (LanguageSet)iterator.next();
	                Locale locale = element.getLocale();
	                List<BasePersistedValue> valueList =
	                	element.getRows();
	                for (BasePersistedValue value : valueList)
	                {
	                	rows.add(value.getValue());
	                }
	    			// A repeated locale replaces the rows stored for it earlier.
	    			this.rowData.put(locale, rows);
	    			rows.clear();
	            }
	        }
        
    }

	/**
	 * Writes the column attributes, the header text and the row data.
	 */
	protected void writeDefinition(Element element, PromptsWritingContext writingContext)
    throws  BackingStoreException
    {
        super.writeDefinition(element, writingContext);
        getLogger().debug("writeDefinition for item named", item.getName());
       
        XmlUtil.setAttr(element, "columnName", item.getName());
        if (null != item.getDataType())
        {
        	String dataType = item.getDataType().toString();
        	XmlUtil.setAttr(element, "dataType", dataType);
        }
        
        if (null != item.getVRConfigId())
        {
        	XmlUtil.setAttr(element, VR_CONFIG_ID, item.getVRConfigId());
        }

        if (!this.columnHeader.getLocales().isEmpty())
        {
        	List<PersistenceInterface>list = new ArrayList<PersistenceInterface>();
        	list.add(this.columnHeader);
        	getLogger().debug("Writing header text.");
        	this.writeRelatedObjects(list, element, writingContext, "HeaderText");
        }

        // one LanguageSet per locale, holding the persistable row values.
        List<PersistenceInterface> listValues = new ArrayList<PersistenceInterface>();
        // LanguageSets are written in the order locales were first added to rowData.
        Set<Map.Entry<Locale,List<Object>>>set = this.rowData.entrySet();
        for (Iterator<Map.Entry<Locale, List<Object>>> it = set.iterator(); it.hasNext();)
        {
            Map.Entry<Locale,List<Object>> entry =
            	it.next();
            {
            	LanguageSet lSet = new LanguageSet();
                lSet.setLocale(entry.getKey());
                for (Object o : entry.getValue())
                {
                	PersistenceInterface p = ValueUtil.getPersistableValue(o);
                	// Values for which no BasePersistedValue is produced are left out of the
                	// output.
                	if (p instanceof BasePersistedValue)
                	{
                		BasePersistedValue t =  (BasePersistedValue) p;
                    	t.setValue(o);                    	
                		lSet.getRows().add(t);
                	}                	
                }            
                listValues.add(lSet);
            }
        }
        this.writeRelatedObjects(listValues, element, writingContext, LanguageSets);
    }

 
	
	/////////////////////////////////////////////////////////////////////////
	// Cloneable stuff - clone the header and copy the row data into a new instance.
	/////////////////////////////////////////////////////////////////////////
	
	public Object clone()
	throws CloneNotSupportedException 
	{
	  LocalizableColumn retVal = 
	     (LocalizableColumn)super.clone();
	  retVal.columnHeader = 
	      (LocalizablePersistableString)this.columnHeader.clone();
	  // Row lists are shared with this instance because putAll does not copy them. The item field
	  // is not re-created here.
	  LocaleToListMap temp = new LocaleToListMap();
	  temp.putAll(this.rowData);
	  retVal.rowData = temp;
	  return retVal;
	}
	
	 /////////////////////////////////////////////////////////////////////////
	// Localizing stuff
	/////////////////////////////////////////////////////////////////////////

	// Nothing to do at the start or end of localization.
	public void beginLocalization()
	throws UnexpectedLocalizationException
	{
		
	}
	public void endLocalization()
	throws UnexpectedLocalizationException
	{
		
	}
	
	/**
	 * 
	 * The property map is expected to have
	 * 
	 *       rowLabel<point> for row labels
	 * in addition to the header properties.
	 */
	public void setLocalizableProperties(Locale locale,
			PropertyMap map) throws UnexpectedLocalizationException
	{
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(map, "property map");
		getLogger().debug("setLocalizableProperties on :", this.item.getName());
		// pass down the header values.
		this.columnHeader.setLocalizableProperties(locale, map);
		// We expect the rowLabel index to correspond to the row data index obtained in getLocalizableProperties(locale)
		int[] indexes= map.getPropertyIndexes("rowLabel");
		// check for null or zero length; the user has omitted the rowLabel data.
		if (null != indexes && indexes.length > 0)
		{
			// replace the rows for this locale with the translated values, in order.
			List<Object> input = new ArrayList<Object>();
			List<Object> existing = this.rowData.get(locale);
			if (null != existing)
			{
				input.addAll(existing);
			}
			for (int i=0;i<indexes.length;i++)
			{
				while (input.size() <= indexes[i])
				{
					input.add(null);
				}
				input.set(indexes[i], map.getProperty("rowLabel", indexes[i]));
			}
			// Replaces this locale's rows, which are copied on put. Labels not supplied leave the
			// existing rows untouched.
			this.rowData.put(locale, input);
			getLogger().debug("setting row labels for locale",locale.toString());

		}
		
	}
	
	/**
	 * Lists header locales only. A locale that has rows but no header text is not reported.
	 */
	public Collection getLocales()
	throws UnexpectedLocalizationException
	{
		return this.columnHeader.getLocales();
	}

	public PropertyList getLocalizableProperties(Locale locale)
	throws UnexpectedLocalizationException
	{
		PropertyList list = this.columnHeader.getLocalizableProperties(locale);
		// only string row data is localizable.
		if (ValueDataTypeEnum.STRING.equals(this.item.getDataType()))
		{
			// The lookup below falls back to another locale, so the labels offered may come from
			// it. Their positions 0..n-1 are what setLocalizableProperties reads back.
			if (!this.rowData.containsKey(locale))
			{
				getLogger().warn("getLocalizableProperties(), row data does not contain an exact locale match for ",locale.toString());
			}
			List<Object> rowLabels = this.rowData.get(locale);
			if (null != rowLabels && !rowLabels.isEmpty())
			{
				int i = 0;
				for (Object label : rowLabels)
				{
					// Safe only because the data type was checked as STRING above.
					list.addProperty("rowLabel", i, (String)label);
					i++;
				}
				getLogger().debug("getLocalizableProperties(), added row labels for ", this.item.getName());
			}
		}
		return list;
	}
	
	public PropertyList getLocalizableProperties()
	throws UnexpectedLocalizationException
	{
		return getLocalizableProperties(Locale.getDefault());
	}

	public void setLocalizableProperties(PropertyMap map)
	throws UnexpectedLocalizationException
	{
		setLocalizableProperties( Locale.getDefault(), map);
	}
	
	public final ResourceBundleDelegate getResourceBundleDelegate() {
		return this.resourceBundleDelegate;
	}

	public final void setResourceBundleDelegate(
			ResourceBundleDelegate resourceBundleDelegate) {
		this.resourceBundleDelegate = resourceBundleDelegate;
	}
	
	// helper to convert VR data type to persistence API data type
	private static String getEquivalentPersistedValue(ValueDataTypeEnum dataType)
	{
	    String retVal;
	    switch (dataType)
	    {
	    case STRING:
	        retVal = "StringType";
	        break;
	    case DOUBLE:
	        retVal = "DoubleType";
	        break;
	    case DATE:
	        retVal =  "DateType";
	        break;
	    case TIME:
	        retVal = "TimeType";
	        break;
	    case INTEGER:
	        retVal ="IntegerType";
	        break;
	    case TIME_STAMP:
	        retVal = "TimestampType";
	        break;
	    case NUMBER:
	        retVal = "DoubleType";
	        break;
	        default:
	            throw new IllegalArgumentException("Can't persist this data type: " + dataType.value());
	    }
	    return retVal;
	}

	/**
	 * Returns null for a null item. The row list is copied, so clearing the copy's rows leaves the
	 * caller's item intact.
	 */
	private static ColumnValueItem copyInColumnValueItem(ColumnValueItem item) {
		ColumnValueItem retVal = null;
		if (null != item) {
			retVal = new ColumnValueItem();
            retVal.setDataType(item.getDataType());
            retVal.setLabel(item.getLabel());
            retVal.setLocale(item.getLocale());
            retVal.setName(item.getName());
            retVal.setVRConfigId(item.getVRConfigId());
            // row data is shallow copied.
            if (!item.getRowData().isEmpty())
            {
            	retVal.getRowData().addAll(item.getRowData());
            }
		}
		
		return retVal;
	}

	private static boolean isString(ColumnValueItem cvi) {
		boolean retVal = false;
		validate(cvi);
		if (ValueDataTypeEnum.STRING.equals(cvi.getDataType())) {retVal = true;}
		return retVal;
	}

        
        public String getVersion()
        {
            return new UsageVersion(2,0).toString();
        }

	/**
	 * Create a new localizable column from a copy of the column value item.
	 * @param item
	 * @return the new column
	 */
	public static LocalizableColumn newColumn(@NotNull ColumnValueItem item)
    {
	    validate(item);
        LocalizableColumn retVal = new LocalizableColumn();
        retVal.setColumnValueItem(item);
        return retVal;
    }

	// AttributeConfigurationInterface
	/////////////////////////////////////
	/**
	 * If the supplied column matches this one by name and data type, supply a new column header
	 * and a new set of row values for the locale in the context.
	 * Otherwise the supplied column replaces this column's data.
	 * 
	 * @param options
	 * required options used here are 
	 * 
	 * "Column" -> ColumnValueItem (with data type, and optionally, row values)
	 * 
	 * @param context
	 * locale is the only key looked for here; nothing is done without a context.
	 */
	public void configureAttributes(Map<String,?> options, Map<String,?> context)
	{
		// A null context does nothing. A null "Column" option also does nothing, without logging.
		ValidateArg.notNull(options, "options");
		getLogger().debug("configureAttributes starting");
		if (null != context)
		{
			ColumnValueItem input = 
				(ColumnValueItem)options.get("Column");
			if (null != input)
			{
				// With a match, only the locale from "__SAS_Locale" is updated. Without a match,
				// the whole column is replaced and the context locale is ignored in favour of the
				// item's own.
				if (matches(this.item, input))
				{
					Locale locale =
						XmlUtil.xmlToLocale((String)context.get("__SAS_Locale"));
					if (null != locale)
					{
						configure(locale, input);
					}
					else
					{
						getLogger().warn("No locale was in the context passed to configureAttributes() yet the supplied column matches. The method will do nothing.");
					}
				}
				else
				{
					getLogger().debug("The supplied column does not match this instance so it will replace this instance.");
					getLogger().debug("This column is", this.toString());
					getLogger().debug("The supplied column is", input.getName() + input.getDataType());
					// we are replacing this whole thing.
					setColumnValueItem(input);
				}
			}
		}
		else
		{
			getLogger().warn("No column item was in the options passed to configureAttributes(). The method will do nothing.");
		}
	}
	
	private void configure(Locale locale, ColumnValueItem input)
	{
		this.columnHeader.setText(input.getLabel(), locale);
		/*
		 * Replace the row data for this locale rather than merging it.
		 */
		if (null != input.getRowData())
		{
			// Removing first moves the locale to the end of the insertion order, since put on an
			// existing key keeps its position. That order affects the first-match fallback in get
			// and the write order.
			if (this.rowData.containsKey(locale))
			{
				this.rowData.remove(locale);
			}
			this.rowData.put(locale, input.getRowData());
			getLogger().debug("configured row labels for", this.item.getName() + " locale: " + locale.toString());
		}		
	}
	
	/**
	 * Does the passed item match this column?
	 * @param input
	 * @return true if name and data type are the same
	 */
	public boolean matchesMe(ColumnValueItem input)
	{
		return matches(this.item,input);
	}

	// END AttributeConfigurationInterface
	//////////////////////////////////////
	
		@Override
		public String getDefinitionElementName() {
		  return "LocalizableColumn";
		}
}
