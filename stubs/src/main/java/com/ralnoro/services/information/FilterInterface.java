// Stand-in for the information service's search filter: what to search for (type, name, repository) and how to ask a metadata server.
package com.ralnoro.services.information;

import java.util.List;

public interface FilterInterface {
	void setType(String type);

	String getType();

	void setName(String name);

	String getName();

	/** @param repository the Id of the metadata repository to search, null for every repository */
	void setOMRRepository(String repository);

	String getOMRRepository();

	/** @return the metadata type to query */
	String getOMRType();

	/** @return the XMLSELECT option of the metadata query, empty to select every object of the type */
	String getXMLSelectString();

	String getOMRTemplate();

	void setOMRTemplate(String template);

	/** @return the protocols ("omi", ...) of the servers this filter searches */
	List getProtocols();
}
