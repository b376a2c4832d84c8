/*
 * Names three kinds of logging resource (context, output, renderer), each with a matching integer
 * code from 0 to 2.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;

/**
 *
 * @deprecated
 */
@Deprecated
@SASScope
final class ResourceTypeConstants {
  static final String CONTEXT = "Context";
  static final String OUTPUT = "Output";
  static final String RENDERER = "Renderer";

  static final int CODE_CONTEXT = 0;
  static final int CODE_OUTPUT = 1;
  static final int CODE_RENDERER = 2;
}
