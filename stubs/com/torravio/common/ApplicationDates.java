package com.torravio.common;

import java.sql.Timestamp;

/** Stand-in for the core system's ApplicationDates: the default expiry of current rows and the database's date and time, written from this module's callers. */
public class ApplicationDates {

    /** The FHASTA of a current row. */
    public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = Timestamp.valueOf("2999-12-31 00:00:00");
    public static final java.sql.Date DEFAULT_EXPIRY_DATE = java.sql.Date.valueOf("2999-12-31");

    private ApplicationDates() {
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return DEFAULT_EXPIRY_TIMESTAMP;
    }

    public static java.sql.Date getDefaultExpiryDate() {
        return DEFAULT_EXPIRY_DATE;
    }

    public static java.sql.Date getDBDate() {
        return new java.sql.Date(getDBTimestamp().getTime());
    }

    public static Timestamp getDBTimestamp() {
        return (Timestamp) Helper.createSQLQuery("select localtimestamp from dual").uniqueResult();
    }
}
