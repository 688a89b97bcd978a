/*
 * Turns a duration in seconds into short localized text, either hours and minutes or days, hours
 * and minutes, and leaves out leading units that are zero. Both public methods split the seconds
 * with floor division. Each count then goes through formatNumber and is joined to its unit suffix
 * from string resources, with spaces between the parts.
 */
package app.common;

import android.content.Context;

import fi.pelmeza.R;

public abstract class DurationFormatter {

    private static final Integer SECONDS_PER_HOUR = 60 * 60;
    private static final Integer SECONDS_PER_MINUTE = 60;
    private static final Integer SECONDS_PER_DAY = 60 * 60 * 24;

    /**
     * Truncates to int; with the flag set, values below 10 gain one leading zero, so 7 gives "07"
     * while 12 stays "12".
     */
    private static String formatNumber(double seconds, boolean addLeadingZero) {

        StringBuilder formatTemplate = new StringBuilder(String.valueOf(Double.valueOf(seconds).intValue()));
        if(addLeadingZero && seconds < 10) {
            formatTemplate.insert(0, '0');
        }
        return formatTemplate.toString();
    }

    public static String formatHoursMinutes(Context context, Double duration, boolean addLeadingZero) {

        // noDays here holds whole hours: 5400 seconds gives 1, and the remaining 1800 seconds give
        // 30 minutes, so the text reads 1, the hours suffix, a space, 30 and the minutes suffix;
        // duration must be non-null since it is unboxed.
        double noDays = Math.floor(duration / SECONDS_PER_HOUR);
        double noMinutes = Math.floor((duration - SECONDS_PER_HOUR * noDays) / SECONDS_PER_MINUTE);

        if (noDays > 0) {
            return formatNumber(noDays, addLeadingZero) + context.getString(R.string.DURATION_HOURS_SHORT) + " " + formatNumber(noMinutes, addLeadingZero) + context.getString(R.string.DURATION_MINUTES_SHORT);
        }
        else {
            return formatNumber(noMinutes, addLeadingZero) + context.getString(R.string.DURATION_MINUTES_SHORT);
        }
    }

    public static String formatDaysHoursMinutes(Context context, Double duration, boolean addLeadingZero) {

        // Example: 90061 seconds gives 1 day, 1 hour and 1 minute, and the leftover second is
        // dropped.
        double noDays = Math.floor(duration / SECONDS_PER_DAY);
        double noHours = Math.floor((duration - SECONDS_PER_DAY * noDays) / SECONDS_PER_HOUR);
        double noMinutes = Math.floor((duration - SECONDS_PER_DAY * noDays - SECONDS_PER_HOUR * noHours)/ SECONDS_PER_MINUTE);

        if(noDays > 0) {
            return formatNumber(noDays, addLeadingZero) + context.getString(R.string.DURATION_DAYS_SHORT) + " " + formatNumber(noHours, addLeadingZero) + context.getString(R.string.DURATION_HOURS_SHORT) + " " + formatNumber(noMinutes, addLeadingZero) + context.getString(R.string.DURATION_MINUTES_SHORT);
        }
        else if(noHours > 0) {
            return formatNumber(noHours, addLeadingZero) + context.getString(R.string.DURATION_HOURS_SHORT) + " " + formatNumber(noMinutes, addLeadingZero) + context.getString(R.string.DURATION_MINUTES_SHORT);
        }
        else {
            return formatNumber(noMinutes, addLeadingZero) + context.getString(R.string.DURATION_MINUTES_SHORT);
        }
    }
}
