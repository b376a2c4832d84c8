/*
 * Gives a server option a category. The four constants name its possible values, and
 * IOMServerOptionImpl.update throws ServerException when the category is null.
 */
package com.ralnoro.management.servers.options;

public interface IOMServerOptionInterface extends ServerOptionInterface {

	public static final String INFORMATION_CATEGORY = "Information";
	public static final String LOGGERS_CATEGORY = "Loggers";
	public static final String COUNTERS_CATEGORY = "Counters";
	public static final String PROPERTIES_CATEGORY = "Properties";
	
	public String getCategory();
	void setCategory(String category);

}
