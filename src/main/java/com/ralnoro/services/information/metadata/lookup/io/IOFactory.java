package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.information.metadata.lookup.actions.ActionFactory;
import com.ralnoro.services.information.metadata.lookup.utils.ClassFactory;

import javax.xml.parsers.FactoryConfigurationError;

public class IOFactory {

	/**
	 * The key to lookup.
	 * com.ralnoro.services.information.metadata.lookup.io.ActionImplementor
	 */
	public static final String IO = "com.ralnoro.services.information.metadata.lookup.io.ActionImplementor";

	/**
	 * Constructs a new instance of the {@link IOInterface} from the
	 * {@link #IO} property.
	 * 
	 * @return the configured implementation, or a {@link TextStoreIO} if
	 *         none is configured
	 */
	public static IOInterface getInstance() {
		// The cast throws ClassCastException if the configured class does not implement
		// IOInterface.
		IOInterface implementor = (IOInterface)newInstance(IO);

		if (null == implementor)
			implementor = new TextStoreIO();

		return implementor;
	}

	/**
	 * Tries the system property first, then the META-INF/services resource. An unknown class name
	 * moves on to the next source, and any other instantiation error aborts. Returns null when
	 * neither source yields a class.
	 */
	public static Object newInstance(String property) {

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ActionFactory.class.getClassLoader();

		String classname = null;
		int attempt = 0;

		do {
			classname = ClassFactory.getFactoryClassName(property, loader, attempt++);

			if (classname != null) {
				try {
					Class<?> clazz = loader != null
						? loader.loadClass(classname)
						: Class.forName(classname);

					return clazz.newInstance();
				}
				catch (ClassNotFoundException e) {
					/*
					 * an incorrect classname was configured, so default back
					 * to the safe mode.
					 */
					classname = null;
				}
				catch (Exception e) {
					throw new FactoryConfigurationError(e,
						"Error instantiating class " + classname);
				}
			}
		}
		while (classname == null && attempt < 2);

		return null;
	}

}
