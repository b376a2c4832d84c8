/*
 * Registers the logging service with the service framework. The constructor passes a fresh init
 * object, the interface and implementation class names and a console view class name to
 * ServiceProfile, then marks the service deprecated. Configurations are either parsed from an XML
 * document or built as a default init object, and each is tagged with the given name. Display
 * strings and the default file name come from resource-bundle lookups.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.AbstractServiceComponentConfig;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.ServiceProfile;

import org.w3c.dom.Document;

@SASScope
@Deprecated
final class LoggingServiceProfile extends ServiceProfile {
	private static final String USER_INTERFACE_CLASSNAME = "com.ralnoro.console.plugins.services.logging.ServiceInitializationDataView";

	/**
	 * Constructor
	 */
	LoggingServiceProfile() {
		super(
			new LoggingServiceInitObject(),
			7,
			null,
			LoggingServiceInterface.class.getName(),
			LoggingService.class.getName(),
			USER_INTERFACE_CLASSNAME,
			true);
		super.setDeprecated(true);
	}

	@Override
	public AbstractServiceComponentConfig createServiceComponentConfig(String configName, Document doc) throws ServiceException {
		// Parsing is delegated to LoggingServiceInitializer; the name is set afterwards, so the
		// returned config carries the caller's name.
		AbstractServiceComponentConfig config = LoggingServiceInitializer.parse(doc);
		config.setConfigName(configName);
		return config;
	}

	@Override
	public AbstractServiceComponentConfig getDefaultServiceConfig(String serviceName) throws ServiceException {
		LoggingServiceInitObject lsc = new LoggingServiceInitObject();
		lsc.setConfigName(serviceName);
		return lsc;
	}

	@Override
	protected String getDefaultFilename() {
		return RB.getStringResource("LSP.serviceConfigFilename.txt"); //$NON-NLS-1$
	}

	@Override
	public String getServiceDisplayName() {
		return RB.getStringResource("LSP.serviceName.txt"); //$NON-NLS-1$
	}

	@Override
	public String getServiceDisplayDescription() {
		return RB.getStringResource("LSP.serviceDesc.txt"); //$NON-NLS-1$
	}
}
