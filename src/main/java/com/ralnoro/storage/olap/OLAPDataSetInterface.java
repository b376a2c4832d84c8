package com.ralnoro.storage.olap;

import java.util.Locale;

/**
 * A multidimensional data set: a query, its connection and its result.
 */
public interface OLAPDataSetInterface {

    Object getConnection() throws OLAPException;

    void setConnection(Object connection) throws OLAPException;

    Locale getLocale() throws OLAPException;

    void setLocale(Locale locale) throws OLAPException;

    /** @return {@link OLAPException#SYNTAX} or {@link OLAPException#RUNTIME} */
    int getContextType() throws OLAPException;

    void setContextType(int contextType) throws OLAPException;

    String getQueryStatement() throws OLAPException;

    void setQueryStatement(String queryStatement) throws OLAPException;

    void executeQuery() throws OLAPException;

    void executeQuery(String queryStatement) throws OLAPException;

    boolean isReadOnly() throws OLAPException;

    void setReadOnly(boolean readOnly) throws OLAPException;

    String getCubeName() throws OLAPException;

    MetadataInterface getDatabaseMetadata() throws OLAPException;

    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    long getCellCount() throws OLAPException;

    Object[] getCells(long startCell, long endCell) throws OLAPException;

    String[] getFormattedCells(long startCell, long endCell) throws OLAPException;

    void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException;

    void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException;

    PerformanceTuning getPerformanceTuning() throws OLAPException;

    void setPerformanceTuning(PerformanceTuning performanceTuning) throws OLAPException;

    void close() throws OLAPException;
}
