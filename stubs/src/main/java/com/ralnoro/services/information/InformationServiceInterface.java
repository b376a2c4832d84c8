// Stand-in for the platform's information service.
package com.ralnoro.services.information;

public interface InformationServiceInterface {
}
