package com.fendenex.environet.evo.query;

/***
 * The time frames and roll-up intervals that a query of a data set can ask for.
 */
public class DataSetQuery {

    /*** The span of time that a query covers. */
    public enum TimeFrame {
        LAST_24_HOURS, TODAY, YESTERDAY, LAST_WEEK, LAST_MONTH, LAST_YEAR, WEEK_TO_DATE, MONTH_TO_DATE,
        YEAR_TO_DATE, ALL, CURRENT_BILLING_CYCLE, LAST_BILLING_CYCLE, USER_DEFINED
    }

    /*** The interval that the values of a query are rolled up to. */
    public enum RollUp {
        ONE_MIN, FIVE_MIN, FIFTEEN_MIN, THIRTY_MIN, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
    }
}
