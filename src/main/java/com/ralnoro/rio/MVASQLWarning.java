package com.ralnoro.rio;

import java.sql.SQLWarning;

/**
 * A warning of the driver, described by a {@link MessageCode}.
 */
class MVASQLWarning extends SQLWarning {

  private static final long serialVersionUID = 1L;

  MVASQLWarning(MessageCode code, Object... args) {
    // The message is the code's pattern filled with args; the SQL state comes from the code.
    super(code.format(args), code.getSQLState());
  }
}
