package com.ralnoro.storage.jdbc.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The Excel XML directives for one cell: the attributes for its Data tag (value, formula) and
 * the number-format style directive.
 */
public class ExcelDirectives {

	/**
	 * Final and never replaced, so the list handed out is always the one this object holds.
	 */
	private final List<String> xmlDirectives = new ArrayList<String>();

	private String formatDirective;

	/**
	 * @return the attributes for the Data tag, in order; callers add to this list.
	 */
	public List<String> getXmlDirectives() {
		// Returns the list itself, not a copy, so what callers add stays in this object.
		return xmlDirectives;
	}

	/**
	 * @return the number-format directive (mso-number-format:'...'), or null if none.
	 */
	public String getFormatDirective() {
		return formatDirective;
	}

	public void setFormatDirective(String formatDirective) {
		this.formatDirective = formatDirective;
	}
}
