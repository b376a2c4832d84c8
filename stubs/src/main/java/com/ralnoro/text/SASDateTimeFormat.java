// Stand-in for the platform's date/time format class: the conversions of Java times to SAS date, time and datetime numbers.
package com.ralnoro.text;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public final class SASDateTimeFormat {

    /** Day 0 of SAS dates and second 0 of SAS datetimes. */
    private static final LocalDateTime SAS_EPOCH = LocalDateTime.of(1960, 1, 1, 0, 0);

    private SASDateTimeFormat() {
    }

    /** @return the days from 1 Jan 1960 to the local date of <code>millis</code> (Java epoch milliseconds) */
    public static double javaDateToSASDate(long millis) {
        LocalDate date = local(millis).toLocalDate();
        return ChronoUnit.DAYS.between(SAS_EPOCH.toLocalDate(), date);
    }

    /** @return the seconds since local midnight of <code>millis</code> */
    public static double javaDateToSASTime(long millis) {
        return local(millis).toLocalTime().toNanoOfDay() / 1e9;
    }

    /** @return the seconds from 1 Jan 1960 00:00 to the local date and time of <code>millis</code> */
    public static double javaDateToSASDateTime(long millis) {
        return ChronoUnit.MILLIS.between(SAS_EPOCH, local(millis)) / 1000.0;
    }

    private static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
}
