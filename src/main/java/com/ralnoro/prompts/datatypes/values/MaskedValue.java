package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.MaskedType;
import com.ralnoro.prompts.util.PromptConstants;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A String value read/written as encrypted xml.
 */
public class MaskedValue extends SimplePersistedValue {

	// Default to "sas001" in code and write out "None" in the XML if null is used.
	private String maskedEncoding;
	/**
	 * Written as the encoding attribute when the encoding is null, and read back as null, so a
	 * null encoding survives a round trip.
	 */
	private static final String MASKED_TEXT_NO_ENCODING_XML = "None";

	public MaskedValue() {
		//default encoding is "sas001"
		setMaskedEncoding("sas001");
	}
	
	/**
	 * Throws IllegalArgumentException unless the type is null, "base64", "sas001" or "sas002". A
	 * null type gives an unencoded value, not the "sas001" default.
	 */
	public MaskedValue(String type) {
		setMaskedEncoding(type);
	}

	public String getDefinitionElementName() {
		return "MaskedString";
	}

	/**
	 * Only "sas002" selects its own type instance. "sas001", "base64" and null all share the
	 * default instance.
	 */
	protected DataTypeInterface getDataType() {
		MaskedType type = MaskedType.DEFAULT_INSTANCE;
		if("sas002".equals(maskedEncoding)){
			type = MaskedType.DEFAULT_INSTANCE_SAS002;
		}
		
		return type;
	}
	
	public String getMaskedEncoding(){
		return maskedEncoding;
	}
	
	/**
	 * Every path that stores the encoding goes through here, so the field only ever holds one of
	 * the four allowed values.
	 */
	private void setMaskedEncoding(String s){
		if(s != null && !s.equals("base64") && !s.equals("sas001") && !s.equals("sas002")){
			//valid values are null, base64, sas001, or sas002 since
			//these are allowed by com.ralnoro.util.SasPasswordString
			throw new IllegalArgumentException("Invalid masked encoding.  See encodings in com.ralnoro.util.SasPasswordString.");
		}
		this.maskedEncoding = s;
	}
	
	public void consumeAttributes(AttributesProvider attrs) {
		// An XML value outside the allowed set reaches the setter unchanged and throws
		// IllegalArgumentException.
		String maskedTextEncoding = attrs.consumeAttr(PromptConstants.maskedTextEncoding);
		//if the encoding is null, it's "sas001"
		if(maskedTextEncoding == null){
			setMaskedEncoding("sas001");
		//if the encoding is "None", it's actually null
		}else if(maskedTextEncoding.equals(MASKED_TEXT_NO_ENCODING_XML)){
			setMaskedEncoding(null);
		//base64 or sas002 are handled directly
		}else{
			setMaskedEncoding(maskedTextEncoding);
		}
		// The encoding is read before the inherited attributes are consumed, so it is set by the
		// time the rest of the value is read.
		super.consumeAttributes(attrs);
	}
	
	protected void writeDefinition(Element e, PromptsWritingContext ctx) throws BackingStoreException {
		super.writeDefinition(e, ctx);
		String maskedTextEncoding = getMaskedEncoding();
		//write out the encoding.  If it's null, write our "None"
		//If it's "sas001", just omit it per convention.
		if(maskedTextEncoding == null){
			XmlUtil.setAttr(e, PromptConstants.maskedTextEncoding, MASKED_TEXT_NO_ENCODING_XML);
		//Don't write out a sas001 at all, it's implicit
		}else if(!maskedTextEncoding.equals("sas001")){
			XmlUtil.setAttr(e, PromptConstants.maskedTextEncoding, maskedTextEncoding);
		}
	}
}
