package com.ralnoro.storage.jdbc.export;

import com.ralnoro.util.transforms.ObjectToStringTransform;

/**
 * This is for comma separated, quote delimited output:
 * "column0description","column1description"
 * "columndata0","columndata1"
 *
 */
public class RelationalDelimitedValuesExporter implements RelationalExportInterface {
    
    private String dataDelimiter;
    private String lineDelimiter;

    /**
     * Defaults to comma-separated cells and newline-terminated lines.
     */
    public RelationalDelimitedValuesExporter() {

        setDataDelimiter(",");
        setLineDelimiter("\n");
    }

    /**
     * Only the cell delimiter is replaceable here; lines still end with a newline.
     */
    public RelationalDelimitedValuesExporter(String sDataDelimiter ) {

        setDataDelimiter(sDataDelimiter);
        setLineDelimiter("\n");
    }

    public String getDataDelimiter() {

        return dataDelimiter;
    }
    public void setDataDelimiter( String delimiter ) {

        dataDelimiter = delimiter;
    }

    public String getLineDelimiter() {

        return lineDelimiter;
    }
    public void setLineDelimiter( String delimiter ) {

        lineDelimiter = delimiter;
    }

    /**
     * Appends the string to the line, surrounded by quotes, with embedded
     * quotes doubled.
     * 
     * @param string              The text to write.
     * @param line                The buffer to append to.
     */
    protected void writeString(String string, StringBuffer line) {
    	line.append('"');
    	int length = string.length();
    	// Each embedded quote is doubled, so the text say "hi" becomes "say ""hi""" once
    	// surrounded by quotes.
    	for (int i = 0; i<length; i++) {
    		if (string.charAt(i) == '"') {
    			line.append("\"\"");
    		} else {
    			line.append(string.charAt(i));
    		}
    	}
    	line.append('"');
     }
    
    /**
     * Subclass implementation.
     * 
     * @param The                 Object to make a string out of.
     * 
     * @return The string representation.
     */
    protected String objectToString(Object o) {
        return (String) ObjectToStringTransform.defaultInstance.transform(o);
    }

    /**
     * A string that goes at the beginning of the file.
     * 
     * @return the file header string.
     */
    public String getFileHeader() {

        // Delimited output has no file header or trailer, so both are empty strings.
        return "";
    }
    
    /**
     * Gets the column header line.
     * 
     * @param The                 data for the line.
     * 
     * @return The header line, complete with data delimeters and a line
     *         delimiter.
     */
    public String getColumnHeaderLine(Object[] columnData) {
        // The header line uses the same quoting and delimiting as data lines, with no row header
        // cell.
        return getLine( null, columnData);
    }
    
    /**
     * Formats a line based on the inputs (includes row header, as needed).
     * 
     * @param The                 row header
     * @param The                 data for the line.
     * 
     * @return The line, complete with data delimeters and a line delimiter.
     */
    public String getLine(Object rowHeader, Object[] lineData) {
        
        // The capacity is only a starting size guess of four characters per cell; the buffer grows
        // as needed.
        StringBuffer line = (lineData!=null)?new StringBuffer(lineData.length*4):new StringBuffer();
        if (rowHeader != null) {
        	writeString(rowHeader.toString(), line);
            // The delimiter after the row header is written only when cells follow, so a
            // header-only line ends without a trailing delimiter.
            if ((lineData!=null) && (lineData.length>0)) {
                line.append(getDataDelimiter());
            }
        }
        if (lineData != null) {
	        for (int i = 0; i<lineData.length; i++) {
	        	// A null cell writes nothing, not even quotes, but its delimiter is still written
	        	// so the column positions stay aligned.
	        	if (lineData[i] != null) {
	        		writeString(lineData[i].toString(), line);
	        	}
	
	            // Delimiters go between cells only; for three cells the line is "a","b","c"
	            // followed by the line delimiter.
	            if (i<(lineData.length-1)) {
	                line.append(getDataDelimiter());
	            }
	        }
        }

        line.append(getLineDelimiter());
        return line.toString();
    }

    /**
     * A string that goes at the end of the file.
     * 
     * @return the file trailer string.
     */
    public String getFileTrailer() {

        return "";
    }
}
