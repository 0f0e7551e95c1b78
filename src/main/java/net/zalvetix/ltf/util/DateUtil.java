/*
 * Calendar helpers working in the default time zone and locale. getDateFields pulls the year out
 * of a Date. dateAddSubstract shifts a Date by a whole number of days, months or years and returns
 * a new Date, leaving the input untouched.
 */
package net.zalvetix.ltf.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static class DateFields {
        public int year;
    }

    public static DateFields getDateFields(Date date) {
        // A fresh Calendar per call, so concurrent callers share no state.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DateFields f = new DateFields();
        f.year = c.get(Calendar.YEAR);
        return f;
    }

    /**
     * Adds ("add") or takes away ("substract") what units of by ("day", "month", "year").
     */
    public static Date dateAddSubstract(Date date, String method, String by, String what) {
        // Surrounding spaces are trimmed; non-numeric text throws NumberFormatException before the
        // method and unit are checked.
        int amount = Integer.parseInt(what.trim());
        if ("substract".equals(method)) {
            // For example, substract with what " 3 " turns the amount into -3.
            amount = -amount;
        } else if (!"add".equals(method)) {
            throw new IllegalArgumentException("Unknown method: " + method);
        }

        int field;
        if ("day".equals(by)) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("month".equals(by)) {
            field = Calendar.MONTH;
        } else if ("year".equals(by)) {
            field = Calendar.YEAR;
        } else {
            throw new IllegalArgumentException("Unknown unit: " + by);
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into the larger fields and clamps the day, so one month after 31
        // January gives the last day of February.
        c.add(field, amount);
        return c.getTime();
    }
}
