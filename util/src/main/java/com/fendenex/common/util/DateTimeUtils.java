package com.fendenex.common.util;

import com.fendenex.environet.evo.query.DataSetQuery;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/***
 * This class handles any conversion or formatting of dates.
 */
public class DateTimeUtils {

    /*** The date format to use for display of date/times in a Niagara framework used GUI. */
    private static final String NIAGARA_DISPLAY_DATE = "dd-MMM-yy hh:mm aa zzz";

    /*** ISO-8601 Date format with year to seconds time ( yyyy-MM-dd'T'HH:mm:ss+XX:XX, where +XX:XX can be Z for zulu/UTC or the offset from zulu. */
    static final String ISO_8601_YEAR_TO_SECONDS_TZ = "yyyy-MM-dd'T'HH:mm:ssX";

    /*** ISO-8601 Date format with year to fractional seconds time ( yyyy-MM-dd'T'HH:mm:ss.SSSX+XX:XX, where +XX:XX can be Z for zulu/UTC or the offset from zulu. */
    static final String ISO_8601_YEAR_TO_MILLISECONDS_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

    /*** The date format to use for GUI display of date/times. */
    private static final String GUI_DATE_TIME_FORMAT_TO_SECONDS = "yyyy-MM-dd hh:mm:ss aa zzz";

    /*** The supported string formats of ISO-8601 date strings. */
    private static final String[] SUPPORTED_ISO_8601_DATE_FORMATS = {
            ISO_8601_YEAR_TO_SECONDS_TZ, ISO_8601_YEAR_TO_MILLISECONDS_TZ
    };

    /***
     * Converts a standard java Date object into a String value containing a timestamp in ISO8601 format.  This
     * is a global time stamp that can be compared to other times of day elsewhere around the globe.
     * @param now A standard java Date object used for the conversion.  If this value is null, a null response is returned.
     * @return The null if @now is null.  Otherwise, a String containing the time (in UTC/Zulu) which is the same instant
     * as @now.  This could be "2016-02-16T11:27:00Z" for example.
     */
    public static synchronized String getIso8601TimeStamp(Date now) {
        if (now != null) {
            // Delegating to the long overload takes the same class lock again, which synchronized
            // methods allow.
            return getIso8601TimeStamp(now.getTime());
        }
        return null;
    }

    /***
     * Converts a standard java ZonedDateTime object into a String value containing a timestamp in ISO8601 format.  This
     * is a global time stamp that can be compared to other times of day elsewhere around the globe.
     * @param now A standard java ZonedDateTime object used for the conversion.  If this value is null, a null response is returned.
     * @return The null if @now is null.  Otherwise, a String containing the time (in UTC/Zulu) which is the same instant
     * as @now.  This could be "2016-02-16T11:27:00Z" for example.
     */
    public static synchronized String getIso8601TimeStamp(ZonedDateTime now) {
        if (now != null) {
            // Only the instant is kept, so the zone of now is dropped and the result is always
            // written in UTC.
            return getIso8601TimeStamp(Date.from(now.toInstant()));
        }
        return null;
    }

    /***
     * Converts a time in milliseconds since the epoch to a text string containing a timestamp in ISO8601 format.  This
     * is a global time stamp that can be compared to other times of day elsewhere around the globe.
     * @param timeInMillis - The number of milliseconds since the epoch (UTC time reference)
     * @return The ISO8601-formatted string of the given time in Zulu.
     */
    public static synchronized String getIso8601TimeStamp(long timeInMillis) {

        // Get the time zone for the ISO formatted string which must always be UTC.
        TimeZone tz = TimeZone.getTimeZone("UTC");

        // Format the date/time into an ISO8601 format with a 'Z' embedded after the time segment (indicating it is in UTC / zulu).
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Without this the formatter would use the JVM default zone while the quoted 'Z' still
        // claims UTC.
        sdf.setTimeZone(tz);

        Date resultDate = new Date(timeInMillis);
        return sdf.format(resultDate);
    }

    /***
     * Converts a standard java Date object into a String value containing a timestamp for the current locale.
     * @param inputDate The Date to convert.
     * @return A string containing the display value of the time stamp.  This returns null if the inputDate is null.
     */
    public static synchronized String getLocalTimeStamp(Date inputDate) {
        if (inputDate == null) {
            return null;
        }
        return getLocalTimeStamp(inputDate.getTime());
    }

    /***
     * Converts a time in milliseconds since the epoch to a text string containing a timestamp for the current locale.
     * @param timeInMillis milliseconds since 1/1/1970.  If this value is null, the result will also be null.
     * @return The string (yyyy-MM-dd hh:mm:ss aa zzz) of the given time in the current locale's time zone.
     */
    public static synchronized String getLocalTimeStamp(Long timeInMillis) {
        if (timeInMillis == null) {
            return null;
        }

        // Get the time zone of the server's default locale.
        // TODO: This needs to be updated to use the customers time zone setting.
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() uses the JVM default zone and locale, so the same millis format
        // differently on different hosts; the locale also decides the AM/PM text and zone name.
        TimeZone tz = calendar.getTimeZone();

        // Format the date/time into a string of format yyyy-MM-dd hh:mm:ss aa zzz
        SimpleDateFormat sdf = new SimpleDateFormat(GUI_DATE_TIME_FORMAT_TO_SECONDS);
        sdf.setTimeZone(tz);

        Date resultDate = new Date(timeInMillis);
        return sdf.format(resultDate);
    }

    /***
     * Converts a time duration to a formatted string including hours, minutes and seconds.  It does not
     * support days, weeks or months.
     *
     * @param timeInMillis The number of milliseconds the duration represents.  Seconds and minutes will be
     *                     calculated from this number.
     * @return A formatted time duration value.  This will include hours, minutes and seconds. e.g.
     *         "3 hours, 40 minutes, 12.3 seconds", "13 minutes, 46.2 seconds", "15.0 seconds"
     */
    public static String getFormattedTimeDuration(long timeInMillis) {

        // Convert the incoming time duration value (milliseconds) to all the different time related units of measure.
        // Minutes, seconds and millis are the remainders after removing the larger units from the total duration.
        StringBuilder durationBuilder = new StringBuilder();
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);
        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
        long totalHours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
        // Worked example for 13,212,300 ms: totalHours 3, totalMinutes 220, minutes 220 - 180 =
        // 40, totalSeconds 13,212, seconds 13,212 - 13,200 = 12, millis 300, giving "3 hours, 40
        // minutes, 12.3 seconds".
        long minutes = totalMinutes - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis));
        long seconds = totalSeconds - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis));
        long millis = timeInMillis - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(timeInMillis));

        // Build hours only if we have them.
        if (totalHours > 0) {
            String hourStr = (totalHours == 1) ? " hour" : " hours";
            durationBuilder.append(totalHours).append(hourStr);
        }

        // Build minutes only if it is not 0 or we have hours.
        if ((durationBuilder.length() > 0) || (minutes > 0)) {
            // If we have other units of time already, add a separating comma.
            if (durationBuilder.length() > 0) {
                durationBuilder.append(", ");
            }
            // Once hours are shown, the minutes appear even when zero, so exactly one hour gives
            // "1 hour, 0 minutes, 0.0 seconds"; a zero duration gives "0.0 seconds".
            String minuteStr = (minutes == 1) ? " minute" : " minutes";
            durationBuilder.append(minutes).append(minuteStr);
        }

        // Always add the seconds.

        // Prepare a decimal format with at least one and at most three fraction digits, e.g. 11.2, 353.19 or 5.0
        // A new formatter is created on every call since DecimalFormat is not thread safe.
        if (durationBuilder.length() > 0) {
            durationBuilder.append(", ");
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0##");
        // For non-negative input millis is 0 to 999, so the fraction needs at most three digits:
        // 12 s plus 300 ms prints as 12.3, 5 s as 5.0.
        String secondStr = decimalFormat.format(seconds + (millis / 1000d));
        durationBuilder.append(secondStr).append(" seconds");

        return durationBuilder.toString();
    }

    /***
     * Converts a String representing a timestamp in ISO8601 format into a standard java date object.
     * @param iso8601DateString The String in a valid ISO-8601 format (see supported formats in #SUPPORTED_ISO_8601_DATE_FORMATS)
     * @return A valid java Date object which represents the timestamp found in @iso8601DateString in UTC.  If the timestamp cannot be
     * parsed, then null is returned.
     */
    public static synchronized Date getDateFromIso8601String(final String iso8601DateString) {
        // The loop does not stop at the first match, and a format that throws leaves an earlier
        // result in place. With the two formats shown, at most one parses a given string: the
        // seconds pattern expects an offset where the fraction starts, and the milliseconds
        // pattern requires the dot.
        Date result = null;

        // Parse in the UTC time zone; an offset embedded in the string (e.g. Z or -0400) is still honoured by the X pattern.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A null string skips parsing and returns null.
        if (iso8601DateString != null) {
            for (String supportedDateFormat : SUPPORTED_ISO_8601_DATE_FORMATS) {
                SimpleDateFormat sdf = new SimpleDateFormat(supportedDateFormat);
                sdf.setTimeZone(tz);
                try {
                    result = sdf.parse(iso8601DateString);
                } catch (ParseException pe) {
                    // date does not match given format, try next given format.
                }
            }
        }
        return result;
    }

    /***
     * Gets the date in a pre-configured format expected by the GUI (server) for date/time display.
     * This includes the date and time (to seconds) for display.
     *
     * @param millis the number of milliseconds since 1-1-1970
     * @return a string containing the formatted date.
     */
    public static String getGuiDisplayDateToSeconds(long millis) {
        return getGuiDisplayDateToSeconds(new Date(millis));
    }

    /***
     * Gets the date in a pre-configured format expected by the GUI (server) for date/time display.
     * This includes the date and time (to seconds) for display.
     *
     * @param inputDate the date value to convert
     * @return a string containing the formatted date.
     */
    public static String getGuiDisplayDateToSeconds(Date inputDate) {
        // This uses the JVM default zone and locale, and hh with aa gives a 12-hour clock, e.g.
        // "2016-02-16 11:27:00 AM" followed by the zone abbreviation.
        SimpleDateFormat sdf = new SimpleDateFormat(GUI_DATE_TIME_FORMAT_TO_SECONDS);
        return sdf.format(inputDate);
    }

    /***
     * Gets the date for GUI display in a pre-configured format expected by the Niagara Framework for date/time display.
     * This includes the date and time (to minutes) for display, but does not include seconds or milliseconds.
     *
     * @param inputDate the date value to convert on display.
     * @return a string containing the formatted date.
     */
    public static String getNiagaraDisplayDate(Date inputDate) {
        // The output has a two-digit year and minute precision, in the default zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(NIAGARA_DISPLAY_DATE);
        return sdf.format(inputDate);
    }

    /***
     * Gets a date from a string provided by the Niagara GUI.
     *
     * @param dateString - the date in the format dd-MMM-yy hh:mm aa zzz
     * @return the converted Date object, or null if it cannot be parsed.
     */
    public static Date getDateFromNiagaraDisplayDate(String dateString) {
        // The yy field resolves the century to within 80 years before and 20 years after the time
        // the formatter was created; a mismatch returns null.
        return getDateFromString(dateString, NIAGARA_DISPLAY_DATE);
    }

    /***
     * Gets a date from a string in the GUI format, the ISO-8601 format ending with 'Z' or the Niagara display format,
     * chosen from the length and last character of the string.
     *
     * @param dateString - the date in one of the supported formats
     * @return the converted Date object, or null if it cannot be parsed.
     */
    public static Date getDateFromString(String dateString) {

        // Pick the format from the shape of the string.
        int stringLength = dateString.length();
        // dateString must be non-null and non-empty, because length() and charAt(length - 1) run
        // before any parsing. The threshold is the pattern's length, 26 characters. "2016-02-16
        // 11:27:00 AM EST" is 26, "2016-02-16T11:27:00Z" is 20 and "16-Feb-16 11:27 AM EST" is 22,
        // so the three shapes stay apart while zone names are short.
        if (stringLength >= GUI_DATE_TIME_FORMAT_TO_SECONDS.length()) {
            // A long format like yyyy-MM-dd hh:mm:ss aa zzz
            return getDateFromString(dateString, GUI_DATE_TIME_FORMAT_TO_SECONDS);
        } else if (dateString.charAt(stringLength - 1) == 'Z') {
            // The time ends with a 'Z' for Zulu.
            return getDateFromString(dateString, ISO_8601_YEAR_TO_SECONDS_TZ);
        }
        // Assume the default Niagara format.
        return getDateFromString(dateString, NIAGARA_DISPLAY_DATE);
    }

    /***
     * Gets a date from a string provided using a specific format.
     *
     * @param dateString - the date in the given format.
     * @param dateFormat - the SimpleDateFormat pattern to parse with.
     * @return the converted Date object, or null if it cannot be parsed.
     */
    public static Date getDateFromString(String dateString, String dateFormat) {
        // The formatter is lenient and uses the default zone and locale. parse(String) ignores
        // text after the pattern ends, and only a ParseException turns into null.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date result;
        try {
            result = sdf.parse(dateString);
        } catch (ParseException pe) {
            result = null;
        }
        return result;
    }

    /***
     * Gets a ZonedDateTime object for a specific date.
     *
     * @param timeInMillis - the milliseconds since 1970.
     * @return the converted ZonedDateTime object in the system default zone.
     */
    public static ZonedDateTime getZonedDateTime(long timeInMillis) {
        // ZonedDateTime.now().getZone() is the system default zone, so the same millis give
        // different wall-clock fields on hosts in different zones.
        return ZonedDateTime.ofInstant(new Date(timeInMillis).toInstant(), ZonedDateTime.now().getZone());
    }

    /***
     * Computes the start of the given time frame relative to fromTime.
     */
    public static ZonedDateTime getBeginTime(ZonedDateTime fromTime, DataSetQuery.TimeFrame timeFrame,
            long userTimeFrameStart) {

        // Results are built in fromTime's zone, except USER_DEFINED and the billing day, which are
        // read in the system default zone.
        ZoneId zoneId = fromTime.getZone();
        ZonedDateTime beginZonedDateTime;

        switch (timeFrame) {
            case LAST_24_HOURS:
                // minusDays keeps the local clock time, so across a daylight-saving change the
                // span is 23 or 25 hours.
                beginZonedDateTime = fromTime.minusDays(1);
                break;
            case TODAY:
                beginZonedDateTime = fromTime.toLocalDate().atStartOfDay(zoneId);
                break;
            case YESTERDAY:
                beginZonedDateTime = fromTime.minusDays(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case LAST_WEEK:
                // A Wednesday the 10th at 14:00 goes to Wednesday the 3rd, then back to Monday the
                // 1st at 00:00.
                beginZonedDateTime = fromTime.minusWeeks(1).with(DayOfWeek.MONDAY).toLocalDate().atStartOfDay(zoneId);
                break;
            case LAST_MONTH:
                // Any time in March gives the 1st of February at 00:00; a time in January gives
                // the 1st of December of the year before.
                beginZonedDateTime = fromTime.minusMonths(1).toLocalDate().withDayOfMonth(1).atStartOfDay(zoneId);
                break;
            case LAST_YEAR:
                beginZonedDateTime = fromTime.minusYears(1).withDayOfYear(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case WEEK_TO_DATE:
                // DayOfWeek.MONDAY adjusts within the ISO week, which runs Monday to Sunday, so on
                // a Sunday this goes back six days.
                beginZonedDateTime = fromTime.with(DayOfWeek.MONDAY).toLocalDate().atStartOfDay(zoneId);
                break;
            case MONTH_TO_DATE:
                beginZonedDateTime = fromTime.withDayOfMonth(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case YEAR_TO_DATE:
                beginZonedDateTime = fromTime.withDayOfYear(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case ALL:
                // This is the epoch instant, shown in fromTime's zone.
                beginZonedDateTime = ZonedDateTime.now(Clock.fixed(Instant.EPOCH, zoneId));
                break;
            case CURRENT_BILLING_CYCLE: {
                // The billing day of the user's start, moved into the month and year of fromTime.
                ZonedDateTime billingStart = getZonedDateTime(userTimeFrameStart);
                // withMonth and withYear clamp the day to the target month's length. A start on
                // the 31st lands on the 30th in April, and the 29th of February lands on the 28th
                // in a non-leap year. The clamped day then carries into minusMonths.
                billingStart = billingStart.toLocalDate().withMonth(fromTime.getMonth().getValue())
                        .withYear(fromTime.getYear()).atStartOfDay(zoneId);
                // If this month's billing day is still ahead, the current cycle began on last
                // month's billing day: day 20 with fromTime on the 10th of May gives the 20th of
                // April at 00:00.
                if (billingStart.isAfter(fromTime)) {
                    beginZonedDateTime = billingStart.minusMonths(1);
                } else {
                    beginZonedDateTime = billingStart;
                }
                break;
            }
            case LAST_BILLING_CYCLE: {
                ZonedDateTime billingStart = getZonedDateTime(userTimeFrameStart);
                billingStart = billingStart.toLocalDate().withMonth(fromTime.getMonth().getValue())
                        .withYear(fromTime.getYear()).atStartOfDay(zoneId);
                if (billingStart.isAfter(fromTime)) {
                    // One cycle before the current one, from the same adjusted billing day.
                    beginZonedDateTime = billingStart.minusMonths(2);
                } else {
                    beginZonedDateTime = billingStart.minusMonths(1);
                }
                break;
            }
            case USER_DEFINED: {
                // This stays in the system default zone, not fromTime's.
                beginZonedDateTime = getZonedDateTime(userTimeFrameStart);
                break;
            }
            default:
                // Any other time frame begins at fromTime itself.
                return fromTime;
        }

        return beginZonedDateTime;
    }

    /***
     * Computes the end of the given time frame starting at beginTime, limited by bound where applicable.
     */
    public static ZonedDateTime getEndTime(ZonedDateTime beginTime, ZonedDateTime bound, DataSetQuery.TimeFrame timeFrame,
            long userTimeFrameEnd) {
        ZonedDateTime endZonedDateTime;

        switch (timeFrame) {
            case YESTERDAY:
                endZonedDateTime = beginTime.plusDays(1);
                break;
            case LAST_WEEK:
                endZonedDateTime = beginTime.plusWeeks(1);
                break;
            case LAST_MONTH:
                endZonedDateTime = beginTime.plusMonths(1);
                break;
            case LAST_YEAR:
                endZonedDateTime = beginTime.plusYears(1);
                break;
            case CURRENT_BILLING_CYCLE:
            case LAST_BILLING_CYCLE: {
                // Both billing cycles span one month from beginTime but never run past bound, so a
                // cycle still in progress ends at bound.
                ZonedDateTime billingEnd = beginTime.plusMonths(1);
                if (billingEnd.isAfter(bound)) {
                    endZonedDateTime = bound;
                } else {
                    endZonedDateTime = billingEnd;
                }
                break;
            }
            case USER_DEFINED:
                // bound is ignored here, and the end is taken in the system default zone.
                endZonedDateTime = getZonedDateTime(userTimeFrameEnd);
                break;
            default:
                // TODAY, LAST_24_HOURS, the to-date frames and ALL all end at bound.
                endZonedDateTime = bound;
                break;
        }
        return endZonedDateTime;
    }

    /***
     * Computes the start of the next roll-up interval after beginTime.
     */
    public static ZonedDateTime getNextTime(ZonedDateTime beginTime, DataSetQuery.RollUp rollup) {

        // DAILY and longer rollups use the system default zone; a rollup not listed returns the
        // current time.
        ZonedDateTime nextBeginTime = ZonedDateTime.now();
        ZoneId zoneId = nextBeginTime.getZone();

        switch (rollup) {
            case ONE_MIN:
                // Rollups up to HOURLY add exact amounts and keep beginTime's zone and clock.
                nextBeginTime = beginTime.plusMinutes(1);
                break;
            case FIVE_MIN:
                nextBeginTime = beginTime.plusMinutes(5);
                break;
            case FIFTEEN_MIN:
                nextBeginTime = beginTime.plusMinutes(15);
                break;
            case THIRTY_MIN:
                nextBeginTime = beginTime.plusMinutes(30);
                break;
            case HOURLY:
                nextBeginTime = beginTime.plusHours(1);
                break;
            case DAILY:
                // From DAILY up, the result snaps to midnight in the system default zone.
                nextBeginTime = beginTime.plusDays(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case WEEKLY:
                // Adding 7 days and then moving to Monday gives the Monday of the following week:
                // a Wednesday the 3rd goes to the 10th, then to Monday the 8th.
                nextBeginTime = beginTime.plusDays(7).with(DayOfWeek.MONDAY).toLocalDate().atStartOfDay(zoneId);
                break;
            case MONTHLY:
                // The day of month is kept, not reset to the 1st: the 15th at 10:00 goes to the
                // 15th of the next month at 00:00. plusMonths clamps the 31st of January to the
                // end of February.
                nextBeginTime = beginTime.plusMonths(1).toLocalDate().atStartOfDay(zoneId);
                break;
            case YEARLY:
                nextBeginTime = beginTime.plusYears(1).toLocalDate().atStartOfDay(zoneId);
                break;
            default:
                break;
        }

        return nextBeginTime;
    }
}
