/*
 * Declares a multidimensional data set in three groups of operations: setup through a connection
 * and a query statement, running the query, and reading the result. The result gives the cube
 * name, metadata, cell count, and raw or formatted cells over an ordinal range.
 */
package com.ralnoro.storage.olap;

/**
 * A multidimensional data set: a query, its connection and its result.
 */
public interface OLAPDataSetInterface {

    void setConnection(Object connection) throws OLAPException;

    void setQueryStatement(String queryStatement) throws OLAPException;

    void executeQuery() throws OLAPException;

    void executeQuery(String queryStatement) throws OLAPException;

    String getCubeName() throws OLAPException;

    ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

    long getCellCount() throws OLAPException;

    Object[] getCells(long startCell, long endCell) throws OLAPException;

    String[] getFormattedCells(long startCell, long endCell) throws OLAPException;

    void close() throws OLAPException;
}
