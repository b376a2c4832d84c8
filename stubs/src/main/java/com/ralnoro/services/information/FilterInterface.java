// Stand-in for the information service's search filter: what to search for (type, name, repository) and how to ask a metadata server.
package com.ralnoro.services.information;

public interface FilterInterface {
	void setType(String type);

	void setName(String name);

	/** @param repository the Id of the metadata repository to search, null for every repository */
	void setOMRRepository(String repository);

	String getOMRRepository();

	/** @return the metadata type to query */
	String getOMRType();

	/** @return the XMLSELECT option of the metadata query, empty to select every object of the type */
	String getXMLSelectString();

	String getOMRTemplate();
}
