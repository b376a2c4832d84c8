package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;

import org.apache.commons.cli.Option;

/**
 * Creates the LoggingService specific command line options used by
 * applications that use the LoggingService.
 */
@SASScope
@Deprecated
public final class CLIOptionsLoggingService {

	/**
	 * These strings are both the option names matched on the command line and the values the
	 * getters return, so renaming one changes the accepted flag.
	 */
	private static final String OLD_FILE_NAME = "oldFileName";  //$NON-NLS-1$
	private static final String NEW_FILE_NAME = "newFileName"; //$NON-NLS-1$
	private static final String OLD_DIRECTORY_NAME = "oldDirectoryName"; //$NON-NLS-1$
	private static final String NEW_DIRECTORY_NAME = "newDirectoryName"; //$NON-NLS-1$

	

	/**
	 * Return the name of the "oldFileName" option
	 */
	public String getNameOfOptionOldFileName() {
		return OLD_FILE_NAME;
	}

	/**
	 * Return the name of the "newFileName" option
	 */
	public String getNameOfOptionNewFileName() {
		return NEW_FILE_NAME;
	}

	/**
	 * Create the "oldFileName" option, which takes an argument.
	 */
	public org.apache.commons.cli.Option createOptionOldFileName() {
		// The true argument makes the option require a value; the description text comes from the
		// resource bundle, so a missing key affects only help output.
		Option anOption =	new org.apache.commons.cli.Option (getNameOfOptionOldFileName(), true, 
								RB.getStringResource("CLIOptionsLoggingService.option.oldFileName.txt"));//$NON-NLS-1$
		// The argument name is what help output shows for the value placeholder; it is kept equal
		// to the option name.
		anOption.setArgName("oldFileName"); //$NON-NLS-1$
		return anOption;
	}
	
	/**
	 * Create the "newFileName" option, which takes an argument.
	 */
	public org.apache.commons.cli.Option createOptionNewFileName() {
		Option anOption =	new org.apache.commons.cli.Option (getNameOfOptionNewFileName(), true, 
								RB.getStringResource("CLIOptionsLoggingService.option.newFileName.txt"));//$NON-NLS-1$
		anOption.setArgName("newFileName"); //$NON-NLS-1$
		return anOption;
	}


	/**
	 * Return the name of the "DirectoryName" option
	 */
	public String getNameOfOptionDirectoryNameString() {
		// The getter names say "DirectoryNameString" but the option they name is
		// "oldDirectoryName"; callers must use these getters, not the constant text.
		return OLD_DIRECTORY_NAME;
	}

	/**
	 * Return the name of the "New DirectoryName" option
	 */
	public String getNameOfOptionDirectoryNameNewString() {
		return NEW_DIRECTORY_NAME;
	}

	/**
	 * Create the "oldDirectoryName" option, which takes an argument.
	 */
	public org.apache.commons.cli.Option createOptionDirectoryNameString() {
		// Same shape as the file-name options: the option is named by the getter and takes exactly
		// one value.
		Option anOption =	new org.apache.commons.cli.Option (getNameOfOptionDirectoryNameString(), true, 
								RB.getStringResource("CLIOptionsLoggingService.option.oldDirectoryName.txt"));//$NON-NLS-1$
		anOption.setArgName("oldDirectoryName"); //$NON-NLS-1$
		return anOption;
	}
	
	/**
	 * Create the "newDirectoryName" option, which takes an argument.
	 */
	public org.apache.commons.cli.Option createOptionDirectoryNameNewString() {
		Option anOption =	new org.apache.commons.cli.Option (getNameOfOptionDirectoryNameNewString(), true, 
								RB.getStringResource("CLIOptionsLoggingService.option.newDirectoryName.txt"));//$NON-NLS-1$
		anOption.setArgName("newDirectoryName"); //$NON-NLS-1$
		return anOption;
	}

	}
