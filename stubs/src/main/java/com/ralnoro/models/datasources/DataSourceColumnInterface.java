// Stand-in for the platform's data source column model interface (only tested by type here).
package com.ralnoro.models.datasources;

public interface DataSourceColumnInterface {
}
