// Stand-in for the platform's code-policy annotation that marks an API kept for binary compatibility.
package com.ralnoro.codepolicy;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface BinaryCompatibilityOnly {
}
