/*
 * Date helpers that build relative or localized labels for dates, shift dates by hours or minutes,
 * turn picker input into a Date, and format or parse ISO, RFC 1123 and offset date-time text.
 * Apart from the shared localFormat, which is fixed at class load and used by formatLocal, each
 * formatter is created inside the call that uses it. The relative-label methods compare a date
 * with midnight bounds around the current day and pick a string resource from R.string.
 * normalizeGamePlanDates and normalizeDateToGmt use formatLocalRfc1123 to print a date in the
 * device zone, drop the zone token and parse the same wall-clock text again as GMT.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.widget.DatePicker;
import android.widget.TimePicker;


import fi.pelmeza.R;
import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.SimpleGameInvite;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract with only static members, so callers use it without creating instances.
 */
public abstract class DateUtils {

    /**
     * Holds the default locale's short date plus short time pattern, read once in the static
     * block; a later change of the default locale does not reach formatLocal.
     */
    static final SimpleDateFormat localFormat;

    static {
        final Locale locale = Locale.getDefault();
        // Asks java.time for the localized SHORT date and SHORT time pattern in the locale's own
        // chronology, then reuses that pattern text in a legacy SimpleDateFormat.
        final String format = DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                FormatStyle.SHORT, FormatStyle.SHORT,
                Chronology.ofLocale(locale), locale);
        localFormat = new SimpleDateFormat(format, locale);
    }

    /**
     * Prints a date in the device's default time zone with an RFC 1123 style pattern and US
     * English names, or returns null for null. The normalize methods split this text on spaces and
     * rely on the first five tokens being day name with comma, day, month, year and time, with the
     * zone as the sixth.
     */
    private static String formatLocalRfc1123(Date d) {
        if(d != null) {
            DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
            return format.format(d);
        }

        return null;
    }


    /**
     * Upper-cases only the first character by the default locale and leaves the rest as is; null
     * and empty strings come back unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }


    /**
     * True when before is null or lies earlier than the current instant moved by days days; the
     * time of day is kept, not cut to midnight. Example: with days 3 and the time now 10:00, the
     * limit is 10:00 three days ahead, so 09:59 on that day counts as before. Negative days move
     * the limit into the past.
     */
    public static boolean isBeforeDaysFromNow(Date before, int days) {
        Calendar testDate = Calendar.getInstance();
        Date today = new Date();
        testDate.setTime(today);
        testDate.add(Calendar.DAY_OF_YEAR, days);
        return before == null || before.before(testDate.getTime());
    }

    /**
     * Picks a label by the midnight-aligned window the date falls in, taking D as the current
     * day's midnight: [D-1, D) uses typesHeaderYesterday, [D, D+1) typesHeaderToday, [D+1, D+2)
     * typesHeaderTomorrow, [D+2, D+6) a full day name with time, and every other date a
     * date-and-time label. Date and time text follows the user's Android format settings. A null
     * date gives an empty string.
     */
    public static String formatRelativeDate(Context context, Date rawDate, boolean range4_7FormattingForVisibility) {

        if (rawDate == null) {
            return "";
        }


        Calendar minLimitCalendarBeforeYesterday = Calendar.getInstance();

        Calendar minLimitCalendarYesterday = Calendar.getInstance();

        Calendar minLimitCalendarToday = Calendar.getInstance();

        Calendar minLimitCalendarTomorrow = Calendar.getInstance();

        Calendar maxLimitCalendarTomorrow = Calendar.getInstance();

        Calendar minLimitNextWeek = Calendar.getInstance();

        Calendar maxLimitNextWeek = Calendar.getInstance();


        minLimitCalendarBeforeYesterday.setTime(new Date());
        minLimitCalendarBeforeYesterday.add(Calendar.DAY_OF_YEAR, -6);

        minLimitCalendarBeforeYesterday.set(Calendar.HOUR_OF_DAY, 0);
        minLimitCalendarBeforeYesterday.set(Calendar.MINUTE, 0);
        minLimitCalendarBeforeYesterday.set(Calendar.SECOND, 0);
        minLimitCalendarBeforeYesterday.set(Calendar.MILLISECOND, 0);
        minLimitCalendarBeforeYesterday.getTime();

        minLimitCalendarYesterday.setTime(new Date());
        minLimitCalendarYesterday.add(Calendar.DAY_OF_YEAR, -2);

        minLimitCalendarYesterday.set(Calendar.HOUR_OF_DAY, 0);
        minLimitCalendarYesterday.set(Calendar.MINUTE, 0);
        minLimitCalendarYesterday.set(Calendar.SECOND, 0);
        minLimitCalendarYesterday.set(Calendar.MILLISECOND, 0);
        minLimitCalendarYesterday.getTime();

        // Each bound below is today's date moved by some days and cut to midnight. The day
        // offset (-1, 0, +1, +2, +6) picks the day.
        minLimitCalendarToday.setTime(new Date());
        minLimitCalendarToday.add(Calendar.DAY_OF_YEAR, -1);

        minLimitCalendarToday.set(Calendar.HOUR_OF_DAY, 0);
        minLimitCalendarToday.set(Calendar.MINUTE, 0);
        minLimitCalendarToday.set(Calendar.SECOND, 0);
        minLimitCalendarToday.set(Calendar.MILLISECOND, 0);
        // D-1 midnight, the lower edge of the typesHeaderYesterday window.
        final Date minDateToday = minLimitCalendarToday.getTime();


        minLimitCalendarTomorrow.setTime(new Date());

        minLimitCalendarTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        minLimitCalendarTomorrow.set(Calendar.MINUTE, 0);
        minLimitCalendarTomorrow.set(Calendar.SECOND, 0);
        minLimitCalendarTomorrow.set(Calendar.MILLISECOND, 0);
        // D midnight, whatever the variable name says; the typesHeaderToday window starts here.
        final Date minDateTomorrow = minLimitCalendarTomorrow.getTime();


        maxLimitCalendarTomorrow.setTime(new Date());
        maxLimitCalendarTomorrow.add(Calendar.DAY_OF_YEAR, 1);

        maxLimitCalendarTomorrow.set(Calendar.HOUR_OF_DAY, 0);
        maxLimitCalendarTomorrow.set(Calendar.MINUTE, 0);
        maxLimitCalendarTomorrow.set(Calendar.SECOND, 0);
        maxLimitCalendarTomorrow.set(Calendar.MILLISECOND, 0);
        // D+1 midnight, where the typesHeaderTomorrow window begins.
        final Date maxDateTomorrow = maxLimitCalendarTomorrow.getTime();


        minLimitNextWeek.setTime(new Date());
        minLimitNextWeek.add(Calendar.DAY_OF_YEAR, 2);

        minLimitNextWeek.set(Calendar.HOUR_OF_DAY, 0);
        minLimitNextWeek.set(Calendar.MINUTE, 0);
        minLimitNextWeek.set(Calendar.SECOND, 0);
        minLimitNextWeek.set(Calendar.MILLISECOND, 0);
        // D+2 midnight, the first instant labelled with a full day name.
        final Date minDateNextWeek = minLimitNextWeek.getTime();


        maxLimitNextWeek.setTime(new Date());
        maxLimitNextWeek.add(Calendar.DAY_OF_YEAR, 6);
        maxLimitNextWeek.set(Calendar.HOUR_OF_DAY, 0);
        maxLimitNextWeek.set(Calendar.MINUTE, 0);
        maxLimitNextWeek.set(Calendar.SECOND, 0);
        maxLimitNextWeek.set(Calendar.MILLISECOND, 0);
        // D+6 midnight; dates strictly after it get the date-and-time label.
        final Date maxDateNextWeek = maxLimitNextWeek.getTime();


        // EEEE gives the full weekday name and EEE the short one, both in the default locale.
        final SimpleDateFormat dayNameDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        final SimpleDateFormat weekDayDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        final Resources res = context.getResources();
        final String pattern;

        // Strictly after D+6 midnight. With range4_7FormattingForVisibility the
        // typesHeaderNextWeekListMore pattern receives date and time; otherwise
        // typesHeaderNextWeek receives short weekday, date and time.
        if (rawDate.after(maxDateNextWeek)) {
            if (range4_7FormattingForVisibility) {
                pattern = res.getString(R.string.typesHeaderNextWeekListMore);
                return String.format(pattern,
                        android.text.format.DateFormat.getDateFormat(context).format(rawDate),
                        android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
            } else {
                pattern = res.getString(R.string.typesHeaderNextWeek);
                return String.format(pattern, capitalize(weekDayDateFormat.format(rawDate)),
                        android.text.format.DateFormat.getDateFormat(context).format(rawDate),
                        android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
            }
        } else if (!rawDate.before(minDateNextWeek) && rawDate.before(maxDateNextWeek)) {
            // Example: on a Monday, Wednesday 14:00 is at or after D+2 (Wednesday 00:00) and
            // before D+6 (Sunday 00:00), so the label gets the capitalized full day name and the
            // time.
            pattern = res.getString(R.string.typesHeaderNextWeekListMore);
            return String.format(pattern, capitalize(dayNameDateFormat.format(rawDate)),
                    android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
        } else if (!rawDate.before(maxDateTomorrow) && rawDate.before(minDateNextWeek)) {
            // At or after D+1 midnight and before D+2 midnight.
            pattern = res.getString(R.string.typesHeaderTomorrow);
            return String.format(pattern,
                    android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
        } else if (!rawDate.before(minDateTomorrow) && rawDate.before(maxDateTomorrow)) {
            // At or after D midnight and before D+1, the current calendar day.
            pattern = res.getString(R.string.typesHeaderToday);
            return String.format(pattern,
                    android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
        } else if (!rawDate.before(minDateToday) && rawDate.before(minDateTomorrow)) {
            // The calendar day before D.
            pattern = res.getString(R.string.typesHeaderYesterday);
            return String.format(pattern,
                    android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
        } else {
            // Reached for dates before D-1 and for a date exactly at D+6 midnight, which neither
            // after() nor the [D+2, D+6) window takes; formatted the same way as the far-future
            // branch.
            if (range4_7FormattingForVisibility) {
                pattern = res.getString(R.string.typesHeaderNextWeekListMore);
                return String.format(pattern,
                        android.text.format.DateFormat.getDateFormat(context).format(rawDate),
                        android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
            } else {
                pattern = res.getString(R.string.typesHeaderNextWeek);
                return String.format(pattern, capitalize(weekDayDateFormat.format(rawDate)),
                        android.text.format.DateFormat.getDateFormat(context).format(rawDate),
                        android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime()));
            }
        }
    }

    /**
     * Moves the date by hours through a GregorianCalendar, so day and month roll over as needed.
     * With resetMinutes the minute and second are zeroed but milliseconds stay. Example: 14:37:20
     * plus 2 with resetMinutes gives 16:00:00 on that day.
     */
    public static Date addHours(Date startDate, int hours, boolean resetMinutes) {
        final Calendar date = new GregorianCalendar();
        date.setTime(startDate);
        date.add(Calendar.HOUR, hours);
        if (resetMinutes) {
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
        }
        return date.getTime();
    }

    /**
     * Calendar-based minute offset; negative minutes go back, and crossing midnight changes the
     * day.
     */
    public static Date addMinutes(Date startDate, int minutes) {
        final Calendar date = new GregorianCalendar();
        date.setTime(startDate);
        date.add(Calendar.MINUTE, minutes);
        return date.getTime();
    }


    /**
     * Prints the instant in GMT to the second with a literal Z suffix, or returns null for null.
     * Example: 10:30 local in a UTC+2 zone comes out as 08:30:00Z.
     */
    public static String formatIsoUtc(Date d) {
        if(d == null) return null;
        DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return isoFormat.format(d);
    }


    /**
     * Compares both dates as yyyyMMdd text in the default time zone, so any two times on the same
     * local calendar day match whatever the hour.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(date1).equals(sdf.format(date2));
    }

    /**
     * Joins the user's Android date format and time format with one space.
     */
    public static String formatDateTime(Context context, Date rawDate) {
        return android.text.format.DateFormat.getDateFormat(context).format(rawDate) + " " +
                android.text.format.DateFormat.getTimeFormat(context).format(rawDate.getTime());
    }

    /**
     * Builds a Date in the default time zone from the picker values by writing them as text and
     * parsing that back. Without a TimePicker the time is 23:59:00. Returns null if parsing fails.
     */
    public static Date fromPickers(DatePicker datePicker, TimePicker timePicker) {
        int day = datePicker.getDayOfMonth();
        // DatePicker months start at 0, while the M field of the parse pattern starts at 1.
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();
        int hour = 23;
        int minute = 59;
        if (timePicker != null) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        }

        Date d = null;
        SimpleDateFormat iso = new SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault());
        try {
            // Values are not zero-padded, so day 5 or minute 7 appear as single digits;
            // SimpleDateFormat still reads them against dd and mm because a separator follows each
            // number.
            d = iso.parse(day + "/" + month + "/" + year + " " + hour + ":" + minute + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Uses the shared localFormat, built from the default locale at class load.
     */
    public static String formatLocal(Date d) {
        return localFormat.format(d);
    }

    /**
     * Gives the capitalized short weekday for dates after the next midnight and the timeToday
     * string for anything earlier, past dates included. The bound keeps the current milliseconds,
     * since only hour, minute and second are cleared. Example: on Monday at 10:00, Tuesday 09:00
     * gives Tuesday's short name and Monday 20:00 gives timeToday.
     */
    public static String formatShortDayName(Context context, Date rawDate) {
        final Resources res = context.getResources();
        final SimpleDateFormat weekDayDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        final Calendar minLimitNextWeek = Calendar.getInstance();
        minLimitNextWeek.setTime(new Date());
        minLimitNextWeek.add(Calendar.DAY_OF_YEAR, 1);
        minLimitNextWeek.set(Calendar.HOUR_OF_DAY, 0);
        minLimitNextWeek.set(Calendar.MINUTE, 0);
        minLimitNextWeek.set(Calendar.SECOND, 0);
        final Date minDateNextWeek = minLimitNextWeek.getTime();

        if (rawDate.after(minDateNextWeek)) {
            return capitalize(weekDayDateFormat.format(rawDate));
        } else {
            return res.getString(R.string.timeToday);
        }
    }

    /**
     * The default locale's ISO3 country picks the formatter locale. Every country other than "FIN"
     * gets "eng".
     */
    public static String formatLocalized(Date date) {
        Locale locale;
        if (Locale.getDefault().getISO3Country().equals("FIN")) {
            locale = new Locale("fi");
        } else {
            locale = new Locale("eng");
        }

        return new LocalDateFormatter(locale).format(date);
    }


    /**
     * Same RFC 1123 pattern as formatLocalRfc1123 but printed in GMT, so the wall-clock fields
     * show UTC; null gives null.
     */
    public static String formatRfc1123Gmt(Date d) {
        if (d == null) return null;
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(d);
    }


    /**
     * Parses ISO-8601 text that carries an offset, such as one ending in +02:00 or Z, and keeps
     * only the instant, so the offset itself is lost. Null gives null; text without an offset
     * makes OffsetDateTime.parse throw DateTimeParseException.
     */
    public static Date parseOffsetDateTime(String date) {
        if (date == null) return null;
        final OffsetDateTime offsetDateTime = OffsetDateTime.parse(date);
        return Date.from(offsetDateTime.toInstant());
    }

    /**
     * Rewrites the plan's dates in place and returns the same object. created and time are shifted
     * so their local wall-clock reading becomes their GMT reading; each invite's raw created and
     * changed strings are read as GMT and stored back in formatIsoUtc form.
     */
    public static GamePlan normalizeGamePlanDates(GamePlan gamePlan) {
        // Reinterpret the local wall-clock time of the dates as GMT
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
        try {
            // Expects a non-null created date, since formatLocalRfc1123 returns null for null and
            // split would then throw. Tokens 0 to 4 are kept and the zone token is replaced by
            // GMT. Example: 14:00 printed in a UTC+2 zone is parsed back as 14:00 GMT, an instant
            // two hours later.
            String[] dateParts = formatLocalRfc1123(gamePlan.getCreated()).split(" ");
            gamePlan.setCreated(df.parse(dateParts[0] + " " + dateParts[1] + " " + dateParts[2] + " " + dateParts[3] + " " + dateParts[4] + " GMT"));
        } catch (ParseException e) {
            // On failure created keeps its previous value and processing goes on with time.
            e.printStackTrace();
        }

        // time may be null and is then left as it is.
        if (gamePlan.getTime() != null) {
            try {
                String[] dateParts = formatLocalRfc1123(gamePlan.getTime()).split(" ");
                gamePlan.setTime(df.parse(dateParts[0] + " " + dateParts[1] + " " + dateParts[2] + " " + dateParts[3] + " " + dateParts[4] + " GMT"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Invites are copied into a new list; an invite whose created or changed text fails to
        // parse is left out of it, even when its created value was already rewritten.
        if (gamePlan.getInvites() != null) {
            List<SimpleGameInvite> gameInvites = new ArrayList<>();
            for (SimpleGameInvite invite : gamePlan.getInvites()) {
                try {
                    if (invite.getCreatedWithoutParse() != null) {
                        String dateParts = invite.getCreatedWithoutParse();
                        // Reads only the leading yyyy-MM-ddTHH:mm:ss as GMT; parse(String) ignores
                        // trailing text such as fractional seconds or a zone suffix. Example: a
                        // value with time 08:15:30.123 is stored back with time 08:15:30Z.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date d = format.parse(dateParts);
                        String date = formatIsoUtc(d);
                        invite.setCreated(date);
                    }
                    if (invite.getChangedWithoutParse() != null) {
                        String dateParts = invite.getChangedWithoutParse();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date d = format.parse(dateParts);
                        String date = formatIsoUtc(d);
                        invite.setChanged(date);
                    }

                    gameInvites.add(invite);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Replaces the invite list with the invites that parsed, in their original order.
            gamePlan.setInvites(gameInvites);
        }


        return gamePlan;
    }


    /**
     * Returns the input unchanged when its device-zone RFC 1123 text already ends in GMT, and
     * otherwise a new Date carrying the same wall-clock fields read as GMT. Returns null if
     * parsing fails. incomingDate must be non-null, because endsWith is called on its formatted
     * text.
     */
    public static Date normalizeDateToGmt(Date incomingDate) {
        // Reinterpret the local wall-clock time of the date as GMT
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
        Date modifiedDate = null;
        try {
            String date = formatLocalRfc1123(incomingDate);

            if(date.endsWith("GMT")) {
                // Already normalized
                return incomingDate;
            } else {
                String[] dateParts = date.split(" ");
                // Same rebuild as in normalizeGamePlanDates: the five date and time tokens
                // followed by GMT.
                modifiedDate = df.parse(dateParts[0] + " " + dateParts[1] + " " + dateParts[2] + " " + dateParts[3] + " " + dateParts[4] + " GMT");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return modifiedDate;
    }
}
