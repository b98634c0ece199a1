package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/** Stand-in for the core system's FormatDates: date values and their texts, written from this module's callers. */
public class FormatDates {

    private FormatDates() {
    }

    public static java.sql.Date getDefaultExpiryDate() {
        return ApplicationDates.DEFAULT_EXPIRY_DATE;
    }

    /** The partition of a date: yyyyMM. */
    public static String formatFPartition(java.util.Date date) {
        return new SimpleDateFormat("yyyyMM").format(date);
    }

    /** The year of a date, the period of its voucher sequence. */
    public static String formatYear(java.util.Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
    }
}
