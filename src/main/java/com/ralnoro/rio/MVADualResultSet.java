package com.ralnoro.rio;

import java.sql.ResultSet;

/**
 * A result set over a remote table, made by {@link RIOStatementInterface#createDualResultSet}.
 */
public interface MVADualResultSet extends ResultSet {
}
