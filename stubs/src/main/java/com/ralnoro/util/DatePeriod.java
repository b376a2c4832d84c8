// Stand-in for the platform's date period: a date taken as a day, week, month, quarter, year or time.
package com.ralnoro.util;

import java.io.Serializable;
import java.util.Date;

public final class DatePeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DateTypes periodType;
    private final Date date;

    public DatePeriod(DateTypes periodType, Date date) {
        this.periodType = periodType;
        this.date = date;
    }

    public DateTypes getPeriodType() {
        return periodType;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatePeriod && ((DatePeriod) o).periodType == periodType
            && (date == null ? ((DatePeriod) o).date == null : date.equals(((DatePeriod) o).date));
    }

    @Override
    public int hashCode() {
        return periodType.hashCode() ^ (date == null ? 0 : date.hashCode());
    }

    @Override
    public String toString() {
        return periodType + ":" + date;
    }
}
