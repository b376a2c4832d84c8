package com.ralnoro.rio;

import java.sql.SQLException;

/**
 * An error of the driver, described by a {@link MessageCode}.
 */
class MVASQLException extends SQLException {

  private static final long serialVersionUID = 1L;

  MVASQLException(MessageCode code, Object... args) {
    // The message is the code's pattern filled with args; the SQL state comes from the code.
    super(code.format(args), code.getSQLState());
  }
}
