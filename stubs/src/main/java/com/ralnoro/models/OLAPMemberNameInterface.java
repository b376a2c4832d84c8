// Stand-in for the platform's OLAP member name model interface (only tested by type here).
package com.ralnoro.models;

public interface OLAPMemberNameInterface {
}
