// Stand-in for the platform's kinds of date periods.
package com.ralnoro.util;

public enum DateTypes {
    WEEK, WEEKDAY, MONTH, QUARTER, YEAR, TIME, HOUR, MINUTE, TIMESTAMP
}
