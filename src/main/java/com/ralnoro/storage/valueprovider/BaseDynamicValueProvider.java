package com.ralnoro.storage.valueprovider;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.models.MutableThresholdInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

public abstract class BaseDynamicValueProvider extends AbstractPersistence implements ValueProviderInterface, MutableThresholdInterface 
{
	/**
	 * This is public, static and not final. Changing it affects the starting threshold of later
	 * instances, and the fallback and default used when reading and writing the "threshold"
	 * attribute.
	 */
	public static int DEFAULT_THRESHOLD = 100;	
	private String host;
	private String port;
	private String userName;
	private String password;
	/**
	 * Transient, so Java serialization skips it. It is persisted through the "threshold" XML
	 * attribute instead, and reset to DEFAULT_THRESHOLD when missing.
	 */
	protected transient int threshold = DEFAULT_THRESHOLD;
	protected DataTypeInterface dataType;
	protected boolean displayValue;
	
	/**
	 * Client code MUST not construct this object
	 */
protected BaseDynamicValueProvider() 
{
}

	public void setValueDisplayed(boolean displayValue)
	{
		this.displayValue = displayValue;
	}
	
	public boolean isValueDisplayed()
	{
		return displayValue;
	}

	public Object getValues(Locale locale) throws ValueProviderException 
	{
		// The overloads without a range read from index 0 for at most threshold values. For
		// example, with the default of 100 this asks for values 0 to 99.
		return getValues(locale, ValueType.LIST,0,threshold);
	}

	public Object getValues(Locale locale, int start, int count) throws ValueProviderException 
	{
		return getValues(locale, ValueType.LIST,start, count);
	}

	public Object getValues(Locale locale, ValueType valueType) throws ValueProviderException 
	{
		return getValues(locale,valueType,0,threshold);
	}

	/**
	 * Allows getting values that are likely to fit on one screen.  
	 * Listboxes, combo boxes, etc.  
	 * Some value providers may require a ValueType be passed in to determine if the correct behavior is a blank value or to prompt for more input.
	 */
	public abstract Object getValues(Locale locale, ValueType valueType, int start, int count) throws ValueProviderException;

	public Object getValues(Locale locale, SearchCriteria search) throws ValueProviderException 
	{
		return getValues(locale, search,0,threshold);
	}

	/**
	 * Allows getting values that match the search criteria, starting at
	 * the given index and returning at most count values.
	 */
	public abstract Object getValues(Locale locale, SearchCriteria search,  int start, int count) throws ValueProviderException;

	public abstract int count() throws ValueProviderException;

	public int getThreshold() 
	{
		return threshold;
	}

	public void setThreshold(int value) 
	{
		threshold = value;
	}

	public String getHost() 
	{
		return host;
	}
	
	public void setHost(String host) 
	{
		this.host = host;
	}
	
	public void setPort(String port) 
	{
		this.port = port;
	}
	
	public String getPort() 
	{
		return port;
	}
	
	protected void setUsernamePassword(String userName, String password) 
	{
		this.userName = userName;
		try
		{
			// The password is kept in its encoded form, so getPassword returns that form. If
			// encoding throws, the value passed in is stored as given.
			this.password = SasPasswordString.encode("sas001", password);
		}
		catch (SasPasswordEncodingException spe)
		{
			this.password = password;
		}
	}
	
	public String getUsername() 
	{
		return userName;
	}
	
	protected String getPassword() 
	{
		return password;
	}
	
	public Object clone() throws CloneNotSupportedException 
	{
		// super.clone copies the fields. The host and port assignments below leave the clone with
		// the same values as this instance.
		BaseDynamicValueProvider clone = (BaseDynamicValueProvider)super.clone();

		clone.host = this.host;
		clone.port = this.port;
		return clone;
	}
	
	/**
	 * Overridden consumeAttributes is being used here to configure the object after parsing has been made/
	 *
	 * @param attrs attributes from parsed definition XML
	 */
	public void consumeAttributes(AttributesProvider attrs) 
	{
		super.consumeAttributes(attrs);
		// The attributes are read back in the same names that writeDefinition uses: host, port,
		// threshold and valueDisplayed.
		setHost( attrs.consumeAttr( "host") );
		setPort( attrs.consumeAttr( "port") );
		// A missing threshold attribute falls back to DEFAULT_THRESHOLD.
		setThreshold(attrs.consumeIntAttr("threshold", DEFAULT_THRESHOLD ));
		// A missing valueDisplayed attribute reads as false.
		setValueDisplayed( attrs.consumeBooleanAttr("valueDisplayed", false) );
	}

	/**
	 * Save the attributes to the definition element.
	 * @param definitionElement Element in which can find this value.
	 * @param context Persistence context.
	 * @exception BackingStoreException If something goes wrong
	 */
	protected void writeDefinition(final Element definitionElement,
							 PromptsWritingContext context)
		throws BackingStoreException 
	{
		super.writeDefinition(definitionElement, context);
		XmlUtil.setAttr(definitionElement, "host", getHost());
		XmlUtil.setAttr(definitionElement, "port", getPort());
		// The same defaults as consumeAttributes are passed here, so each written attribute reads
		// back as the value that was saved.
		XmlUtil.setIntAttr(definitionElement, "threshold", getThreshold(), DEFAULT_THRESHOLD);
		XmlUtil.setBooleanAttr(definitionElement, "valueDisplayed", isValueDisplayed(), false);
	}
	
}
