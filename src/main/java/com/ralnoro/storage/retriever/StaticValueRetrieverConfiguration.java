/*
 * Serves a fixed table of values as a ListValueRetriever: one value column
 * (LocalizableColumnValue) and a list of label columns (LocalizableColumnLabel), each holding rows
 * and header text per locale. Columns are set through the setters or configureAttributes with an
 * options map, or read from XML, where the value column is stored as "ValueColumn" and the labels
 * as "LabelColumns". getValuesAsList asks each column for a slice of rows in the requested locale,
 * with the label columns first and the value column last. The logger factory is pushed to the
 * child columns whenever it is set, and the resource bundle delegate is pushed at each fetch.
 * Localization properties nest the value column under "ValueColumn" and each label column under an
 * indexed "LabelColumn".
 */
package com.ralnoro.storage.retriever;

import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.uiconfig.ResourceBundleDelegate;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * {@link ListValueRetriever} function implementation retrieves static values for prompt items.
 */
public final class StaticValueRetrieverConfiguration extends ValueRetrieverConfiguration implements ListValueRetriever,
    MultiLocaleProperties {

  private static final long serialVersionUID = 1L;

  /**
   * The data column; reading a ValueColumn object replaces this instance.
   */
  private LocalizableColumnValue valueItem = new LocalizableColumnValue();
  /**
   * List order sets the order of label columns in returned lists and the index each one gets in
   * the LabelColumn properties.
   */
  private List<LocalizableColumnLabel> labelsList = new LinkedList<LocalizableColumnLabel>();

  /**
   * The user's {@link Locale}, used when no locale is given explicitly.
   */
  private Locale locale = Locale.getDefault();

  /**
   * Transient and null until set. It is handed to every column on each getValuesAsList call, so a
   * null here also clears the columns' delegate.
   */
  private transient ResourceBundleDelegate resourceBundleDelegate;

  /**
   * Resource bundle key for this class.
   */
  public static final String RB_KEY = "StaticValueRetrieverConfiguration.";

  /**
   * Map configuration attribute key.
   */
  public static final String CONFIG_ATTRIBUTE_VALUE_ITEM_LIST = RB_KEY + "CONFIG_ATTRIBUTE_VALUE_ITEM_LIST";

  /**
   * Map configuration attribute key.
   */
  public static final String CONFIG_ATTRIBUTE_LOCALIZED_LABELS_LIST = RB_KEY + "CONFIG_ATTRIBUTE_LOCALIZED_LABELS_LIST";

  /**
   * Map configuration attribute key.
   */
  public static final String CONFIG_ATTRIBUTE_LOCALIZED_LABEL_FOR_VALUE_ITEM = RB_KEY
      + "CONFIG_ATTRIBUTE_LOCALIZED_LABEL_FOR_VALUE_ITEM";

  /**
   * Map configuration attribute key.
   */
  public static final String CONFIG_ATTRIBUTE_LOCALE = RB_KEY + "CONFIG_ATTRIBUTE_LOCALE";

  /**
   * fromIndex and count go unchanged to each column's getDataSubset. The value column is queried
   * first, and if its result has a null name the method returns an empty list without touching the
   * labels. With two label columns and a named value column, the result holds three items: label
   * 0, label 1, then the value column.
   */
  @Override
  public List<ColumnValueItem> getValuesAsList(@NotNull Locale requestedLocale, int fromIndex, int count) {
    ValidateArg.notNull(requestedLocale, "locale");

    List<ColumnValueItem> listToReturn = new ArrayList<ColumnValueItem>();

    getLogger().debug("getValuesAsList() for locale, fromIndex, count:",
        requestedLocale.toString() + Integer.toString(fromIndex) + Integer.toString(count));

    // Set on every call, so each fetch uses the current delegate, including null.
    valueItem.setResourceBundleDelegate(resourceBundleDelegate);
    ColumnValueItem cvi4Locale = valueItem.getDataSubset(requestedLocale, fromIndex, count);

    /*
     * Get the values ONLY if there are some.
     */
    if (cvi4Locale.getName() != null) {

      /*
       * Add the label columns first.
       */
      for (LocalizableColumnLabel labelItem : labelsList) {
        labelItem.setResourceBundleDelegate(resourceBundleDelegate);
        ColumnValueItem label = labelItem.getDataSubset(requestedLocale, fromIndex, count);
        listToReturn.add(label);
      }

      // add our value column
      listToReturn.add(cvi4Locale);
    }

    getLogger().debug("getValuesAsList() returns list of size:", Integer.toString(listToReturn.size()));
    return listToReturn;
  }

  /**
   * Sets the {@link ColumnValueItem}. Replaces any existing and sets the {@link #getUsersLocale()} as a result if required.
   * 
   * @param valueItem
   */
  public void setValueColumn(@NotNull ColumnValueItem valueItem) {
    // These checks repeat those in setData; the logger factory is attached once the data is in
    // place.
    ValidateArg.notNull(valueItem, "valueItem");
    ValidateArg.notBlank(valueItem.getName(), "column name");
    ValidateArg.notNull(valueItem.getDataType(), "data type");
    this.valueItem.setData(valueItem);
    this.valueItem.setLoggerFactory(getLoggerFactory());

    /*
     * Always set the user's locale to the value column's locale.
     */
    if (valueItem.getLocale() != null && !getUsersLocale().toString().equals(valueItem.getLocale())) {
      // The user's locale follows the column's locale. It is compared as Locale.toString() against
      // the raw string, so a column locale of "fr_FR" while the user's locale is en_US switches
      // the user's locale to what xmlToLocale makes of "fr_FR".
      setUsersLocale(XmlUtil.xmlToLocale(valueItem.getLocale()));
    }
  }

  /**
   * Gets the {@link ColumnValueItem}.
   * 
   * @return the value column in the user's locale.
   */
  public ColumnValueItem getValueColumn() {
    // Passes -1 for both fromIndex and count, as getAllLabels does, and uses the user's locale.
    return valueItem.getDataSubset(getUsersLocale(), -1, -1);
  }

  /**
   * Set the labels, losing any previous configuration.
   * 
   * @param list
   */
  public void setAllLabels(List<ColumnValueItem> list) {
    ValidateArg.notNull(list, "list");
    // Clears first, so if setData rejects an item partway through, only the labels built before it
    // remain. Each item needs a name, locale and data type to pass setData.
    labelsList.clear();

    for (ColumnValueItem item : list) {
      LocalizableColumnLabel label = new LocalizableColumnLabel();
      // The factory is set before setData, so the new label already has it while it is loaded.
      label.setLoggerFactory(getLoggerFactory());
      label.setData(item);
      labelsList.add(label);
    }
  }

  /**
   * Gets a list of {@link ColumnValueItem} objects.
   * 
   * @return a new list each time containing the label columns in the user's locale.
   */
  public List<ColumnValueItem> getAllLabels() {
    // A fresh list on each call, built from each label column in the user's locale.
    List<ColumnValueItem> listToReturn = new ArrayList<ColumnValueItem>();
    for (LocalizableColumnLabel labelItem : labelsList) {
      listToReturn.add(labelItem.getDataSubset(getUsersLocale(), -1, -1));
    }

    return listToReturn;
  }

  /**
   * Finds the matching column and adds localized labels.
   * <p>
   * Note; the column labels <b>must</b> exist already.
   * </p>
   * 
   * @param labels
   * @return the result of adding the labels to the last matching column.
   */
  private boolean addLocalizedLabels(List<ColumnValueItem> labels) {
    // For each incoming list, every existing label column that matches it gets that list's rows
    // and its header for that list's locale, and a list that matches no column is ignored. retVal
    // holds only the result of the most recent addLabels call, and it is false when nothing
    // matched or the input is empty.
    boolean retVal = false;
    for (ColumnValueItem labelToAdd : labels) {

      for (LocalizableColumnLabel label : labelsList) {
        if (label.matches(labelToAdd)) {
          Locale locale = XmlUtil.xmlToLocale(labelToAdd.getLocale());
          retVal = label.addLabels(locale, labelToAdd.getRowData());

          label.setColumnLabel(locale, labelToAdd.getLabel());
        }
      }

    }
    return retVal;
  }

  /**
   * Simply adds a header value for this item's value column.
   * 
   * @param requestedLocale
   * @param label
   */
  private void addHeaderForValueColumn(Locale requestedLocale, String label) {
    valueItem.setColumnLabel(requestedLocale, label);
  }

  @Override
  public void setLoggerFactory(LoggerFactoryInterface factory) {
    // The factory is set on this object first, then attached to the value column and every label
    // column.
    super.setLoggerFactory(factory);
    attachLoggerFactoryToChild(valueItem);
    for (LocalizableColumnLabel lcl : labelsList) {
      attachLoggerFactoryToChild(lcl);
    }
  }

  /**
   * Options are applied in a fixed order: the column list, then the value column header, then the
   * localized labels. This lets one call create the label columns that the localized labels then
   * match. The header needs both the locale and the label key; either one alone is ignored. Values
   * are cast without checks, so a value of the wrong type throws ClassCastException.
   */
  public void configureAttributes(Map<String,?> options, Map<String,?> context) {
    ValidateArg.notNull(options, "options");

    if (options.containsKey(CONFIG_ATTRIBUTE_VALUE_ITEM_LIST)) {
      getLogger().debug("configureAttributes() applyValueColumnList called.");
      applyColumValueItemList((List<ColumnValueItem>) options.get(CONFIG_ATTRIBUTE_VALUE_ITEM_LIST));
    }

    if (options.containsKey(CONFIG_ATTRIBUTE_LOCALE) && options.containsKey(CONFIG_ATTRIBUTE_LOCALIZED_LABEL_FOR_VALUE_ITEM)) {
      getLogger().debug("configureAttributes() addLabelForValueColumn called.");
      Locale valueLocale = XmlUtil.xmlToLocale((String) options.get(CONFIG_ATTRIBUTE_LOCALE));
      addHeaderForValueColumn(valueLocale, (String) options.get(CONFIG_ATTRIBUTE_LOCALIZED_LABEL_FOR_VALUE_ITEM));
    }

    if (options.containsKey(CONFIG_ATTRIBUTE_LOCALIZED_LABELS_LIST)) {
      getLogger().debug("configureAttributes() addLocalizedLabels");
      addLocalizedLabels((List<ColumnValueItem>) options.get(CONFIG_ATTRIBUTE_LOCALIZED_LABELS_LIST));
    }

  }

  @Override
  public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
    super.consumeRelatedObjects(roHolder);

    // Each part is replaced only when present: a missing ValueColumn keeps the current value
    // column, and an empty LabelColumns keeps the current labels. The value column always gets the
    // factory attached, but the labels get it only when a factory is set.
    List<LocalizableColumnLabel> labels = roHolder.consumeObjects("LabelColumns");
    LocalizableColumnValue value = (LocalizableColumnValue) roHolder.consumeObject("ValueColumn");

    if (null != value) {
      valueItem = value;
      attachLoggerFactoryToChild(valueItem);
      getLogger().debug("consumeRelObjects, setting value.");
    }

    if (!labels.isEmpty()) {
      getLogger().debug("consumeRelObjects, setting labels.");
      labelsList = labels;
      if (null != getLoggerFactory()) {
        for (LocalizableColumnLabel lcl : labelsList) {
          attachLoggerFactoryToChild(lcl);
        }
      }
    }

  }

  @Override
  protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
    super.writeDefinition(element, writingContext);

    getLogger().debug("Writing value item.");
    // The value column is always written, even if it was never configured, and the label list is
    // written even when empty.
    List<PersistenceInterface> value = new ArrayList<PersistenceInterface>();
    value.add(valueItem);
    writeRelatedObjects(value, element, writingContext, "ValueColumn");

    getLogger().debug("Writing labels.");
    List<PersistenceInterface> labels = new ArrayList<PersistenceInterface>();
    labels.addAll(labelsList);
    writeRelatedObjects(labels, element, writingContext, "LabelColumns");
  }

  @Override
  public String getDefinitionElementName() {
    return null;
  }

  /**
   * Apply the {@link ColumnValueItem}s the first == data all the rest labels.
   * 
   * @param cviList
   */
  private void applyColumValueItemList(List<ColumnValueItem> cviList) {
    // The first item becomes the value column and the rest become labels. For [v, a, b], v is the
    // value column and a and b are the labels. A single-item list leaves the existing labels as
    // they are, and an empty list changes nothing.
    ValidateArg.notNull(cviList, "cviList");

    if (cviList.size() >= 1) {
      setValueColumn(cviList.get(0));
    }
    if (cviList.size() > 1) {
      setAllLabels(cviList.subList(1, cviList.size()));
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    StaticValueRetrieverConfiguration retVal = (StaticValueRetrieverConfiguration) super.clone();

    // The shallow clone shares the labels list, so give the clone its own.
    retVal.labelsList = new LinkedList<LocalizableColumnLabel>();
    for (LocalizableColumnLabel lcl : labelsList) {
      retVal.labelsList.add((LocalizableColumnLabel) lcl.clone());
    }

    // The locale, value column and labels are given to the clone, and the factory is set again so
    // it reaches the clone's new child columns.
    retVal.locale = getUsersLocale();
    retVal.valueItem = (LocalizableColumnValue) valueItem.clone();
    retVal.setLoggerFactory(getLoggerFactory());
    return retVal;
  }

  @Override
  public boolean isDynamic() {
    // The values are fixed configuration, so this retriever is never dynamic.
    return false;
  }

  public Locale getUsersLocale() {
    return locale;
  }

  public void setUsersLocale(@NotNull Locale locale) {
    // Null is rejected, so getUsersLocale never returns null through this setter.
    ValidateArg.notNull(locale, "locale");
    this.locale = locale;
    getLogger().debug("setUsersLocale() is now ", locale.toString());
  }

  @Override
  public void beginLocalization() throws UnexpectedLocalizationException {
  }

  @Override
  public void endLocalization() throws UnexpectedLocalizationException {
  }

  @Override
  public Collection getLocales() throws UnexpectedLocalizationException {
    // Reports only the value column's locales; locales known only to label columns are not
    // included.
    if (null != valueItem) {
      return valueItem.getLocales();
    }

    return Collections.emptyList();
  }

  @Override
  public PropertyList getLocalizableProperties(Locale requestedLocale) throws UnexpectedLocalizationException {

    // The value column's properties go under "ValueColumn", then each label column's under
    // "LabelColumn" with index 0, 1 and so on in list order. setLocalizableProperties reads them
    // back by the same index, so the list order must match on both sides.
    PropertyList list = new PropertyList();
    list.setLoggerFactory(getLoggerFactory());
    list.addComment("StaticValueRetrieverConfiguration, the value column");
    list.addComment("The value is the column header text.");

    PropertyList viList = valueItem.getLocalizableProperties(requestedLocale);
    list.addProperty("ValueColumn", viList);

    if (!labelsList.isEmpty()) {
      int i = 0;
      for (LocalizableColumnLabel lcl : labelsList) {
        list.addComment("StaticValueRetrieverConfiguration, a label column");
        list.addComment("The value is the column header text.");
        list.addComment("The rowLabel is the text for row of this column.");

        PropertyList lcList = lcl.getLocalizableProperties(requestedLocale);
        list.addProperty("LabelColumn", i, lcList);
        i++;
      }
      getLogger().debug("getLocalizableProperties(), added label columns", Integer.toString(i));
    }

    return list;
  }

  @Override
  public void setLocalizableProperties(Locale locale, PropertyMap map) throws UnexpectedLocalizationException {

    // The map gets this object's logger factory before it is read.
    map.setLoggerFactory(getLoggerFactory());
    getLogger().debug("setLocalizableProperties, label cols=", Integer.toString(labelsList.size()));

    /*
     * Set the properties on this configuration's children.
     */

    if (map.containsNestedProperty("ValueColumn")) {
      valueItem.setLocalizableProperties(locale, map.getNestedProperties("ValueColumn"));
    }

    int i = 0;
    for (LocalizableColumnLabel lcl : labelsList) {
      // This only checks whether any indexed LabelColumn entry exists, not entry i. i advances for
      // every column, so entry i always goes to the i-th label column.
      if (map.containsIndexedNestedProperty("LabelColumn")) {
        lcl.setLocalizableProperties(locale, map.getNestedProperties("LabelColumn", i));
      }
      i++;
    }
  }

  @Override
  public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException {
    // Unlike the column classes, the no-locale variants use the user's locale rather than the JVM
    // default.
    return getLocalizableProperties(getUsersLocale());
  }

  @Override
  public void setLocalizableProperties(PropertyMap map) throws UnexpectedLocalizationException {
    setLocalizableProperties(getUsersLocale(), map);
  }

  /**
   * Only stored here; the columns receive it on the next getValuesAsList call.
   */
  public void setResourceBundleDelegate(ResourceBundleDelegate resourceBundleDelegate) {
    this.resourceBundleDelegate = resourceBundleDelegate;
  }
}
