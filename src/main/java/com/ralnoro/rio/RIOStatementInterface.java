package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.sql.RIOStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Table-level operations on top of JDBC Statement. Tables are named by libref and table name.
 */
@SASScope
public interface RIOStatementInterface extends Statement, RIOStatement {

	/**
	 * Creates a new table in the data library referenced by libref.
	 * 
	 * @param libref libref of the data library
	 * @param tableName name of the table to be created
	 * @param columns an array of column definitions
	 * @param options SAS dataset options like encryption or password specification
	 * @throws RIOException is thrown if there were issues creating the table
	 */
	public void createTable(String libref, String tableName, Column[] columns, String options) throws RIOException;

	/**
	 * Gets a result set for a table in the data library referenced by libref.
	*/
	ResultSet getTable(String libref, String tableName) throws SQLException;

	/**
	 * Gets a result set for a table in the data library referenced by libref,
	 * using the given filter, columns and ordering.
	*/
	ResultSet getTable(String libref, String tableName, String filter, String[] columns, String orderby) throws SQLException;

	/**
	 * Creates a dual result set for a table in the data library referenced by libref.
	 */
	public MVADualResultSet createDualResultSet(String libref, String tableName, String[] filter, String attributes) throws SQLException;

	/**
	 * Deletes a table in the data library referenced by libref.
	 * 
	 * @param libref libref of the data library
	 * @param tableName name of the table to be deleted
	 * @throws RIOException is thrown if there were issues deleting the table
	 */
	public void deleteTable(String libref, String tableName) throws RIOException;

	/**
	 * Deletes a table in the data library.
	 * 
	 * @param libref libref of the data library
	 * @param tableName name of the table to be deleted
	 * @param table_options SAS dataset options like encryption or password specification
	 * @throws RIOException is thrown if there were issues deleting the table
	 */
	public void deleteTable(String libref, String tableName, String filter, String table_options) throws RIOException;

}
