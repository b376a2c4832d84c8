// Stand-in for the information service's search filter type.
package com.ralnoro.services.information;

import java.io.Serializable;

public interface FilterInterface extends Serializable {
	public void setType(String type);

	public void setName(String name);

	public void setOMRRepository(String repositoryId);
}
