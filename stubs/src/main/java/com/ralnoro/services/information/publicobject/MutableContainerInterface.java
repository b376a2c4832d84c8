// Stand-in for the information service's container of public objects.
package com.ralnoro.services.information.publicobject;

public interface MutableContainerInterface {
}
