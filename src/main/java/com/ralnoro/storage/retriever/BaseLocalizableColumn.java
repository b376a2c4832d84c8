/*
 * Holds one column of a static value table: a ColumnValueItem with name, locale, data type and row
 * data, plus a LocalizablePersistableString of header labels per locale. setData loads an item and
 * seeds the label for that item's locale, and copyColumnValueItem builds a row-less copy whose
 * label is looked up for a requested locale and may be replaced by a ResourceBundleDelegate
 * translation. On writing, the name and data type become attributes, the label a "HeaderText"
 * related object and each row value an indexed persisted value under "Values"; consumeAttributes
 * and consumeRelatedObjects read them back. Only the header label takes part in the localization
 * properties.
 */
package com.ralnoro.storage.retriever;

import com.ralnoro.PublicClonable;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.uiconfig.ResourceBundleDelegate;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.BaseAbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * @see LocalizableColumnValue
 * @see LocalizableColumnLabel
 */
public abstract class BaseLocalizableColumn extends BaseAbstractPersistence
    implements PublicClonable, MultiLocaleProperties {

  private static final long serialVersionUID = 1L;

  /**
   * Per-locale header text; reading a HeaderText object replaces this instance rather than filling
   * it.
   */
  private LocalizablePersistableString columnLabel = new LocalizablePersistableString();
  protected ColumnValueItem item = new ColumnValueItem();

  /**
   * Transient, so it is null after deserialization until set again; while null,
   * copyColumnValueItem uses the stored label text unchanged.
   */
  private transient ResourceBundleDelegate resourceBundleDelegate;

  /**
   * Name and locale must be non-blank and the data type non-null. The item is kept by reference,
   * and all labels are cleared first, so labels set earlier for other locales are lost. For
   * example, an item with locale "en_US" and label "Price" leaves a single header entry for that
   * locale, and a null label leaves no header at all.
   */
  public void setData(ColumnValueItem item) {
    ValidateArg.notNull(item, "item");
    ValidateArg.notBlank(item.getName(), "item.getColumnName");
    ValidateArg.notBlank(item.getLocale(), "item.getLocale");
    ValidateArg.notNull(item.getDataType(), "item.getDataType");

    this.item = item;
    columnLabel.clearAll();

    if (item.getLabel() != null) {
      Locale locale = XmlUtil.xmlToLocale(item.getLocale());
      columnLabel.setText(item.getLabel(), locale);
    }
  }

  public void setColumnLabel(Locale locale, String columnLabel) {
    this.columnLabel.setText(columnLabel, locale);
  }

  /**
   * @param locale
   * @return a copy of the item's label, name, locale and data type, without the row data.
   */
  protected final ColumnValueItem copyColumnValueItem(Locale locale) {
    ValidateArg.notNull(locale, "locale");

    ColumnValueItem retVal = new ColumnValueItem();

    /*
     * Attempt to get localized text.
     */
    String text = columnLabel.getText(locale);
    // The stored label for the locale is used as the key into the delegate; a non-null result
    // replaces it, otherwise the stored text is kept.
    if (null != getResourceBundleDelegate()) {
      String delText = getResourceBundleDelegate().getText(text, locale);
      if (null != delText) {
        text = delText;
      }
    }
    retVal.setLabel(text);

    retVal.setName(item.getName());

    /**
     * The label should be in the requested locale.
     */
    retVal.setLocale(locale.toString());

    retVal.setDataType(item.getDataType());
    return retVal;
  }

  @Override
  public String toString() {
    return item.toString();
  }

  /**
   * @see com.ralnoro.storage.retriever.dto.ColumnValueItem#matches(com.ralnoro.storage.retriever.dto.ColumnValueItem)
   */
  public boolean matches(ColumnValueItem obj) {
    // StaticValueRetrieverConfiguration.addLocalizedLabels uses this to find the label column that
    // an incoming label list belongs to.
    return item.matches(obj);
  }

  String getColumnName() {
    return item.getName();
  }

  @Override
  public void consumeAttributes(AttributesProvider provider) {
    super.consumeAttributes(provider);

    // Both attributes are optional: a missing columnName or dataType leaves the item's current
    // value. The dataType text must be a name that ValueDataType.valueOf accepts.
    String nameString = provider.consumeAttr("columnName");
    if (null != nameString) {
      getLogger().debug("consumeAttributes(), ", nameString);
      item.setName(nameString);
    }

    String dtString = provider.consumeAttr("dataType");
    if (null != dtString) {
      getLogger().debug("consumeAttributes(), make dataType:", dtString);
      item.setDataType(ValueDataType.valueOf(dtString));
    }

    /*
     * Pick up a logger factory that can be used while processing attributes.
     */
    Map<String,Object> map = provider.getReadingContext().getOptionsMap();
    // The factory is looked up under the interface's full name and passed on to the label as well,
    // so both log through the same factory.
    if (null != map && map.containsKey("com.ralnoro.util.log.LoggerFactoryInterface")) {
      setLoggerFactory((LoggerFactoryInterface) map.get("com.ralnoro.util.log.LoggerFactoryInterface"));
      columnLabel.setLoggerFactory(getLoggerFactory());
    }
  }

  @Override
  public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
    super.consumeRelatedObjects(roHolder);

    // Only the first HeaderText object is used.
    List msgList = roHolder.consumeObjects("HeaderText");
    if (!msgList.isEmpty()) {
      columnLabel = (LocalizablePersistableString) msgList.get(0);
      getLogger().debug("consumeRelatedObjects() for columnLabel");
    }

    List valuesList = roHolder.consumeObjects("Values");
    if (!valuesList.isEmpty()) {
      getLogger().debug("consumeRelatedObjects() for rowData");

      /*
       * Place each value at the row given by its index.
       */
      List<Object> list = new LinkedList<Object>();
      // Each value's index string is parsed and used as the insert position in the list. So every
      // index must be no greater than the number of values already placed: indexes 0, 1, 2 in
      // order work, but an index of 2 arriving first throws. A non-numeric index throws
      // NumberFormatException.
      for (Iterator iterator = valuesList.iterator(); iterator.hasNext();) {
        BasePersistedValue valueObj = (BasePersistedValue) iterator.next();
        list.add(Integer.parseInt(valueObj.getIndex()), valueObj.getValue());
      }
      // Row data is replaced only when at least one value was read; otherwise the existing rows
      // stay.
      item.setRowData(list);
    }
  }

  @Override
  protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
    super.writeDefinition(element, writingContext);

    // dataType is written only when set, but columnName is always written.
    if (null != item.getDataType()) {
      XmlUtil.setAttr(element, "dataType", item.getDataType().toString());
    }

    XmlUtil.setAttr(element, "columnName", item.getName());

    /**
     * Label for this column.
     */
    if (!columnLabel.getLocales().isEmpty()) {
      // HeaderText is written only when some locale has text, so a column without labels gets no
      // header element.
      List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
      list.add(columnLabel);
      getLogger().debug("Writing labels.");
      writeRelatedObjects(list, element, writingContext, "HeaderText");
    }

    /**
     * Write the values for this column.
     */
    int i = 0;
    // i advances only after a value is built, so the written indexes stay contiguous. If the
    // second of three values fails, the first and third are written with indexes 0 and 1.
    List<PersistenceInterface> listValues = new ArrayList<PersistenceInterface>();
    for (@SuppressWarnings("unchecked")
    Iterator<Object> iter = item.getRowData().iterator(); iter.hasNext();) {
      String index = Integer.toString(i);
      // The element is taken before the factory call, so a failing call skips it.
      Object value = iter.next();

      BasePersistedValue t;
      try {

        // One persisted value is made per row, of the kind the data type maps to. Each of the
        // three reflection exceptions is logged, and that row is left out.
        t = PersistenceFactory.newPersistedValue(item.getDataType()
            .getEquivalentPersistedValue(), getLoggerFactory());
        t.setIndex(index);
        t.setValue(value);
        listValues.add(t);
        i++;
      } catch (ClassNotFoundException e) {
        getLogger().error(e.getMessage(), e);
      } catch (InstantiationException e) {
        getLogger().error(e.getMessage(), e);
      } catch (IllegalAccessException e) {
        getLogger().error(e.getMessage(), e);
      }
    }
    // Called even when there are no rows, with an empty list.
    writeRelatedObjects(listValues, element, writingContext, "Values");
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Sets/copies the properties for this object.
   * 
   * @param retVal the clone that's going to get configured to be a real clone of this object.
   * @throws CloneNotSupportedException
   */
  protected final void configureClone(BaseLocalizableColumn retVal) throws CloneNotSupportedException {

    // Each item field is copied into the clone's existing item, and the label is replaced by a
    // clone of this one; the resource bundle delegate is not set here.
    retVal.item.setDataType(item.getDataType());
    retVal.item.setRowData(item.getRowData());
    retVal.item.setName(item.getName());
    retVal.item.setLocale(item.getLocale());

    retVal.columnLabel = (LocalizablePersistableString) columnLabel.clone();
    retVal.setLoggerFactory(getLoggerFactory());
  }

  /**
   * Nothing needs preparing or finishing around localization, so both hooks do nothing.
   */
  @Override
  public void beginLocalization() throws UnexpectedLocalizationException {
  }

  @Override
  public void endLocalization() throws UnexpectedLocalizationException {
  }

  @Override
  public void setLocalizableProperties(Locale locale, PropertyMap map) throws UnexpectedLocalizationException {
    // Only the header label is localized: the map is applied to the label for the given locale.
    ValidateArg.notNull(locale, "locale");
    ValidateArg.notNull(map, "property map");

    getLogger().debug("setLocalizableProperties on :", item.getName());

    /*
     * Ensure the property map uses this column's logger factory before applying it to the column label.
     */
    map.setLoggerFactory(getLoggerFactory());
    columnLabel.setLocalizableProperties(locale, map);
  }

  @Override
  public Collection getLocales() throws UnexpectedLocalizationException {
    return columnLabel.getLocales();
  }

  @Override
  public PropertyList getLocalizableProperties(Locale locale) throws UnexpectedLocalizationException {
    PropertyList list = columnLabel.getLocalizableProperties(locale);
    return list;
  }

  @Override
  public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException {
    // The no-locale variants use the JVM default locale.
    return getLocalizableProperties(Locale.getDefault());
  }

  @Override
  public void setLocalizableProperties(PropertyMap map) throws UnexpectedLocalizationException {
    setLocalizableProperties(Locale.getDefault(), map);
  }

  public final ResourceBundleDelegate getResourceBundleDelegate() {
    return resourceBundleDelegate;
  }

  public final void setResourceBundleDelegate(ResourceBundleDelegate resourceBundleDelegate) {
    this.resourceBundleDelegate = resourceBundleDelegate;
  }
}
