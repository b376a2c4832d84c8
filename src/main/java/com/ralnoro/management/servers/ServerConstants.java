/*
 * String constants for server metadata: class IDs that identify each server type, authentication
 * type names, and the element names used for server sub-elements.
 */
package com.ralnoro.management.servers;

/**
 * Most class IDs are GUID-style strings, but some are plain names such as "IOM Spawner" or
 * "Postgres", so code comparing IDs must match the exact string, including case. Two groups share
 * a value: AUTHTYPE_METADATA and NAME_METADATA are both "metadata", so a bare string cannot show
 * which group it came from. The fields are static and final and no instance state exists, so
 * callers use the class only as a namespace.
 */
public class ServerConstants {

	/**
	 * Class Guid's for the different servers.
	 */
	public static final String CLASSID_FEDERATION = "e803e04b-aaf0-4c74-86a6-f7008aa702dc",
							   CLASSID_GRID = "D7E796B4-654C-4ab3-B690-657EE79309FB",
							   CLASSID_HTTP = "DAC0D7F0-10DA-11D6-8816-AA0004006D06",
							   CLASSID_METADATA = "0217e202-b560-11db-ad91-001083ff6836",
							   CLASSID_MQPOLLING = "MQPollingServer",
							   CLASSID_OBJSPAWNER = "IOM Spawner",
							   CLASSID_OLAP = "f3f46472-1e31-11d5-87c2-00c04f38f9f6",
							   CLASSID_OSSCHEDULER = "b379c9c1-89e0-4e72-ba43-6a416899b5dd",
							   CLASSID_POOLEDWORKSPACE = "620963ee-32bf-4128-bf5f-4b0df8ff90eb",
							   CLASSID_SASCONNECT = "028e4060-d545-11d5-880d-aa0004006d06",
							   CLASSID_SASCONNECTSPAWNER = "Connect Spawner",
							   CLASSID_STOREDPROCESS = "15931e31-667f-11d5-8804-00c04f35ac8c",
							   CLASSID_TABLE = "e803e04b-aaf0-4c74-86a6-f7008aa702dc",
							   CLASSID_WORKSPACE = "440196d4-90f0-11d0-9f41-00a024bb830c",

							   /** ServicesBase ServerMetadata */
							   CLASSID_ABM = "510A5F10-8E07-44AC-942B-EFB5A4782A39",
							   CLASSID_PROCESSORCHESTRATION = "94D98CD0-56C5-40A3-A140-49D21D17BDCE",
							   CLASSID_SASINFRASTRUCTUREDATA = "SASInfrastructureData",
							   
							   /** PostGRES server */
							   CLASSID_POSTGRES = "Postgres";
	/**
	 * Authentication types.
	 */
	public static final String AUTHTYPE_IWA = "IWA",
							   AUTHTYPE_METADATA = "metadata",
							   AUTHTYPE_NONE = "none",
							   AUTHTYPE_USERPWD = "user/password";

	/**
	 * Sub elements of server elements.
	 */
	public static final String NAME_METADATA = "metadata",
							   NAME_OLAP="olap",
							   NAME_POOLEDWORKSPACE = "pooledworkspace",
							   NAME_SASCONNECT = "connect",
							   NAME_STOREDPROCESS = "storedprocess",
							   NAME_WEBDAV = "webdav",
							   NAME_WORKSPACE = "workspace",
							   /** Grid */
							   NAME_GRID = "grid";
}
