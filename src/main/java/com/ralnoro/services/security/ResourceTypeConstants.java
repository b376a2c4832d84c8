package com.ralnoro.services.security;

import com.ralnoro.codepolicy.SASScope;

/**
 * Defines a set of variables that correspond to SAS Metadata resource types.
 */
@SASScope
final class ResourceTypeConstants {
    /** The login configuration application name. */
    static final String LOGINCONFIGAPPNAME = "loginConfigAppName"; //$NON-NLS-1$

    /** Code for LOGINCONFIGAPPNAME. */
    static final int CODE_LOGINCONFIGAPPNAME = 0;
}
