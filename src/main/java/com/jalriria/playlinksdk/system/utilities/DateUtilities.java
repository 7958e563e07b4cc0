/*
 * Converts Dates to and from ISO 8601 offset text and compares Dates by calendar day. Every
 * conversion goes through the device's default zone, through toLocalDate or atZone, so the results
 * depend on where the device is set.
 */
package com.jalriria.playlinksdk.system.utilities;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * ISO 8601 text and calendar days, in the device's time zone.
 */
public final class DateUtilities {

    private static final DateTimeFormatter ISO_8601 = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    private DateUtilities() { }

    public static String getISO8601StringFromTimestamp(Date date) {
        // Writes the local wall time plus the zone's offset, so one instant gives different text
        // on devices in different zones but parses back to the same instant.
        return ISO_8601.format(date.toInstant().atZone(ZoneId.systemDefault()));
    }

    /**
     * @return the date the text gives, or null when it is not ISO 8601
     */
    public static Date getDateFromISO8601String(String text) {
        try {
            // ISO_OFFSET_DATE_TIME needs an offset or Z, so text without one fails and gives null;
            // only parse errors are caught here.
            return Date.from(Instant.from(ISO_8601.parse(text)));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The number of calendar days from the first date's day to the second's, e.g. 23:00 and
     * 01:00 on the next day are 1 day apart.
     */
    public static int countCalendarDaysBetweenDates(Date from, Date to) {
        // Counts changes of local date, not 24-hour spans: 01:00 to 23:00 on the same day is 0,
        // and a from later than to gives a negative count.
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    public static boolean isSameCalendarDay(Date first, Date second) {
        return toLocalDate(first).equals(toLocalDate(second));
    }

    private static LocalDate toLocalDate(Date date) {
        // Reads the zone in effect at each call, so the results follow any change to the device's
        // zone.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
