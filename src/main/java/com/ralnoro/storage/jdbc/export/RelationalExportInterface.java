package com.ralnoro.storage.jdbc.export;

/**
 * Formats exported lines: a file header, column header lines, data lines and a file trailer.
 */
public interface RelationalExportInterface {

    String getFileHeader();

    /** @return the header line of the given cells, with its delimiters. */
    String getColumnHeaderLine(Object[] columnData);

    /** @return the line of the given row header (null for none) and cells, with its delimiters. */
    String getLine(Object rowHeader, Object[] lineData);

    String getFileTrailer();
}
