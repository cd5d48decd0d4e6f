package com.soltanor.bpht.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Years;

public class DateUtil {

    /**
     * @return The age of the pet! <code>xx Years</code> or <code>xx Months</code>
     *     or <code>xx Days</code>
     */
    public static String calcDisplayAge(final DateTime birthdate) {

        String result;

        // Calculate the number of years from the birthdate.
        int years = Years.yearsBetween(birthdate, DateTime.now()).getYears();
        String strYears = String.valueOf(years);

        // Calculate the number of months from the birthdate.
        int months = Months.monthsBetween(birthdate, DateTime.now()).getMonths();
        String strMonths = String.valueOf(months);

        // Calculate the number of days from the birthdate.
        int days = Days.daysBetween(birthdate, DateTime.now()).getDays();
        String strDays = String.valueOf(days);

        // The largest non-zero unit wins; e.g. a pet born 40 days ago has 0 years and 1 month,
        // giving "1 Month".
        if (years > 1) {
            result = strYears + " Years";
        } else if (years > 0) {
            result = strYears + " Year";
        } else if (months > 1) {
            result = strMonths + " Months";
        } else if (months > 0) {
            result = strMonths + " Month";
        } else if (days > 1) {
            result = strDays + " Days";
        } else if (days > 0) {
            result = strDays + " Day";
        } else {
            result = strDays + " Days";
        }

        return result;
    }

    /**
     * Maps a standard UTC offset in hours to a North American time zone.
     *
     * @param offset The offset that represents the time zone as returned from the db
     * @return The matching DateTimeZone, or the default zone for unknown offsets.
     */
    public static DateTimeZone getDateTimeZoneByStandardOffset(int offset) {
        DateTimeZone result;
        switch (offset) {
            case -9:
                //AKST
                result = DateTimeZone.forID("America/Anchorage");
                break;
            case -8:
                //PST
                result = DateTimeZone.forID("America/Los_Angeles");
                break;
            case -7:
                //MST
                result = DateTimeZone.forID("America/Denver");
                break;
            case -6:
                //CST
                result = DateTimeZone.forID("America/Chicago");
                break;
            case -5:
                //EST
                result = DateTimeZone.forID("America/New_York");
                break;
            case -4:
                //AST
                result = DateTimeZone.forID("America/Halifax");
                break;
            default:
                result = DateTimeZone.getDefault();
                break;
        }

        return result;
    }
}
