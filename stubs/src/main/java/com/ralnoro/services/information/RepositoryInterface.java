// Stand-in for the information service's repository type.
package com.ralnoro.services.information;

public interface RepositoryInterface {
}
