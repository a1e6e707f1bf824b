/*
 * Pins DateTimeUtils' formatting, parsing and time-frame arithmetic to fixed instants. Most checks
 * use one instant, 11:27 UTC on 16 February 2016, written in several formats, while the time-frame
 * and roll-up tables start from a fixed Wednesday afternoon. In the cases tested, null or wrongly
 * shaped input gives null rather than an exception.
 */
package com.fendenex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fendenex.environet.evo.query.DataSetQuery;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/***
 * Tests of DateTimeUtils; the build runs them in UTC with an en_US locale.
 */
class DateTimeUtilsTest {

    /**
     * The instant has zero seconds, so formats that keep only minutes still parse back to exactly
     * this value.
     */
    private static final long MILLIS = Instant.parse("2016-02-16T11:27:00Z").toEpochMilli();

    /*** Wednesday the 10th of March 2021 at 14:00 UTC. */
    private static final ZonedDateTime FROM = ZonedDateTime.parse("2021-03-10T14:00Z");

    @Test
    void iso8601TimeStamp() {
        assertEquals("2016-02-16T11:27:00Z", DateTimeUtils.getIso8601TimeStamp(new Date(MILLIS)));
        assertEquals("2016-02-16T11:27:00Z", DateTimeUtils.getIso8601TimeStamp(MILLIS));
        // 06:27 at offset -05:00 is 11:27 UTC, so the time stamp is written in UTC whatever the
        // zone of the input.
        assertEquals("2016-02-16T11:27:00Z",
                DateTimeUtils.getIso8601TimeStamp(ZonedDateTime.parse("2016-02-16T06:27-05:00")));
        assertNull(DateTimeUtils.getIso8601TimeStamp((Date) null));
        assertNull(DateTimeUtils.getIso8601TimeStamp((ZonedDateTime) null));
    }

    @Test
    void localTimeStamp() {
        assertEquals("2016-02-16 11:27:00 AM UTC", DateTimeUtils.getLocalTimeStamp(new Date(MILLIS)));
        assertNull(DateTimeUtils.getLocalTimeStamp((Date) null));
    }

    @Test
    void formattedTimeDuration() {
        // 13,212,300 ms is 3 hours (10,800,000) plus 40 minutes (2,400,000) plus 12,300 ms, shown
        // as 12.3 seconds.
        assertEquals("3 hours, 40 minutes, 12.3 seconds", DateTimeUtils.getFormattedTimeDuration(13_212_300));
        // Once there are hours, zero minutes are still shown, and a count of one takes the
        // singular unit.
        assertEquals("1 hour, 0 minutes, 0.0 seconds", DateTimeUtils.getFormattedTimeDuration(3_600_000));
        // Below an hour the hours part is left out: 65,250 ms is 1 minute and 5.25 seconds.
        assertEquals("1 minute, 5.25 seconds", DateTimeUtils.getFormattedTimeDuration(65_250));
        assertEquals("0.0 seconds", DateTimeUtils.getFormattedTimeDuration(0));
    }

    @Test
    void dateFromIso8601String() {
        // An offset written without a colon is accepted: 06:27 at -0500 is the same instant as
        // 11:27 UTC.
        assertEquals(MILLIS, DateTimeUtils.getDateFromIso8601String("2016-02-16T06:27:00-0500").getTime());
        // Fractional seconds are kept: .500 adds 500 ms.
        assertEquals(MILLIS + 500, DateTimeUtils.getDateFromIso8601String("2016-02-16T11:27:00.500Z").getTime());
        assertNull(DateTimeUtils.getDateFromIso8601String("16-Feb-16"));
        assertNull(DateTimeUtils.getDateFromIso8601String(null));
    }

    @Test
    void guiDisplayDate() {
        assertEquals("2016-02-16 11:27:00 AM UTC", DateTimeUtils.getGuiDisplayDateToSeconds(MILLIS));
    }

    @Test
    void niagaraDisplayDate() {
        String display = DateTimeUtils.getNiagaraDisplayDate(new Date(MILLIS));
        assertEquals("16-Feb-16 11:27 AM UTC", display);
        // Parsing the display text gives back the same instant, which holds because it has zero
        // seconds.
        assertEquals(MILLIS, DateTimeUtils.getDateFromNiagaraDisplayDate(display).getTime());
        assertNull(DateTimeUtils.getDateFromNiagaraDisplayDate("2016-02-16"));
    }

    @Test
    void dateFromStringPicksTheFormatFromItsShape() {
        // Each of the three shapes is recognised and parsed to the same instant; a date with no
        // time matches none of them and gives null.
        assertEquals(MILLIS, DateTimeUtils.getDateFromString("2016-02-16 11:27:00 AM UTC").getTime());
        assertEquals(MILLIS, DateTimeUtils.getDateFromString("2016-02-16T11:27:00Z").getTime());
        assertEquals(MILLIS, DateTimeUtils.getDateFromString("16-Feb-16 11:27 AM UTC").getTime());
        assertNull(DateTimeUtils.getDateFromString("2016-02-16"));
    }

    @Test
    void zonedDateTime() {
        assertEquals(ZonedDateTime.parse("2016-02-16T11:27Z[UTC]"), DateTimeUtils.getZonedDateTime(MILLIS));
    }

    /**
     * Weeks begin on Monday: from Wednesday 10 March, week-to-date starts on 8 March and last week
     * runs from 1 to 8 March. Billing cycles begin at midnight on the day of the month of the user
     * start, whose time of day is dropped: with day 20 the current cycle began on 20 February
     * because 20 March is still ahead, and with day 5 it began on 5 March; the last cycle is the
     * one before it.
     */
    @ParameterizedTest
    @CsvSource({
        "LAST_24_HOURS,         , 2021-03-09T14:00:00Z, 2021-03-10T14:00:00Z",
        "TODAY,                 , 2021-03-10T00:00:00Z, 2021-03-10T14:00:00Z",
        "YESTERDAY,             , 2021-03-09T00:00:00Z, 2021-03-10T00:00:00Z",
        "LAST_WEEK,             , 2021-03-01T00:00:00Z, 2021-03-08T00:00:00Z",
        "LAST_MONTH,            , 2021-02-01T00:00:00Z, 2021-03-01T00:00:00Z",
        "LAST_YEAR,             , 2020-01-01T00:00:00Z, 2021-01-01T00:00:00Z",
        "WEEK_TO_DATE,          , 2021-03-08T00:00:00Z, 2021-03-10T14:00:00Z",
        "MONTH_TO_DATE,         , 2021-03-01T00:00:00Z, 2021-03-10T14:00:00Z",
        "YEAR_TO_DATE,          , 2021-01-01T00:00:00Z, 2021-03-10T14:00:00Z",
        "ALL,                   , 1970-01-01T00:00:00Z, 2021-03-10T14:00:00Z",
        "CURRENT_BILLING_CYCLE, 2019-07-20T09:00:00Z, 2021-02-20T00:00:00Z, 2021-03-10T14:00:00Z",
        "CURRENT_BILLING_CYCLE, 2019-07-05T09:00:00Z, 2021-03-05T00:00:00Z, 2021-03-10T14:00:00Z",
        "LAST_BILLING_CYCLE,    2019-07-20T09:00:00Z, 2021-01-20T00:00:00Z, 2021-02-20T00:00:00Z",
        "LAST_BILLING_CYCLE,    2019-07-05T09:00:00Z, 2021-02-05T00:00:00Z, 2021-03-05T00:00:00Z",
        "USER_DEFINED,          2019-07-05T09:00:00Z, 2019-07-05T09:00:00Z, 2019-07-06T09:00:00Z",
    })
    void beginAndEndOfTimeFrame(DataSetQuery.TimeFrame timeFrame, Instant userStart, Instant begin, Instant end) {
        // A missing user start, an empty CSV cell, becomes 0; the user end passed on is the start
        // plus one day, 86,400,000 ms, which is the end expected for USER_DEFINED.
        long start = userStart == null ? 0 : userStart.toEpochMilli();
        ZonedDateTime beginTime = DateTimeUtils.getBeginTime(FROM, timeFrame, start);
        assertEquals(begin, beginTime.toInstant());
        assertEquals(end, DateTimeUtils.getEndTime(beginTime, FROM, timeFrame, start + 86_400_000).toInstant());
    }

    /**
     * From 14:00, each minute interval adds its length and HOURLY gives 15:00; DAILY gives the
     * next midnight, WEEKLY the next Monday, and MONTHLY and YEARLY keep the day but move the time
     * to midnight.
     */
    @ParameterizedTest
    @CsvSource({
        "ONE_MIN,     2021-03-10T14:01:00Z",
        "FIVE_MIN,    2021-03-10T14:05:00Z",
        "FIFTEEN_MIN, 2021-03-10T14:15:00Z",
        "THIRTY_MIN,  2021-03-10T14:30:00Z",
        "HOURLY,      2021-03-10T15:00:00Z",
        "DAILY,       2021-03-11T00:00:00Z",
        "WEEKLY,      2021-03-15T00:00:00Z",
        "MONTHLY,     2021-04-10T00:00:00Z",
        "YEARLY,      2022-03-10T00:00:00Z",
    })
    void nextTime(DataSetQuery.RollUp rollUp, Instant next) {
        assertEquals(next, DateTimeUtils.getNextTime(FROM, rollUp).toInstant());
    }
}
