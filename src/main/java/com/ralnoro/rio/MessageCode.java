/*
 * Pairs each driver message with its SQL state. MVASQLException and MVASQLWarning take the
 * formatted text and the state from here for their SQLException parts.
 */
package com.ralnoro.rio;

import java.text.MessageFormat;

/**
 * Messages of the driver's exceptions and warnings, each with its SQL state.
 */
enum MessageCode {
  MVADriver_InvalidProperty("01S00", "Invalid connection property: {0}"),
  MVADriver_InvalidChunkSize("01S00", "Invalid segment length {0}; a length from 1 to 32760 is used instead"),
  MVAConnection_urlMustSpecifyServer("08001", "The URL must name a server as host:port");

  private final String sqlState;
  private final String pattern;

  MessageCode(String sqlState, String pattern) {
    this.sqlState = sqlState;
    this.pattern = pattern;
  }

  String getSQLState() {
    return sqlState;
  }

  /**
   * MessageFormat fills the placeholders; for example, MVADriver_InvalidProperty with "x" gives
   * "Invalid connection property: x".
   */
  String format(Object... args) {
    return MessageFormat.format(pattern, args);
  }
}
