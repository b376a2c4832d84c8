// Stand-in for the platform's data source model interface (only tested by type here).
package com.ralnoro.models.datasources;

public interface DataSourceInterface {
}
