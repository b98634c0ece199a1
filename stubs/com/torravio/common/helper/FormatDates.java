package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.sql.Timestamp;

/** Stand-in for the core system's FormatDates: date values, written from this module's callers. */
public class FormatDates {

    private FormatDates() {
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
    }
}
