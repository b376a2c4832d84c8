package com.ralnoro.rio;

import java.sql.SQLException;

/**
 * An error of a remote table operation.
 */
public class RIOException extends SQLException {

  /**
   * No constructor is declared, so only new RIOException() exists, with no message or state.
   */
  private static final long serialVersionUID = 1L;
}
