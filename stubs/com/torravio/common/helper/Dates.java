package com.torravio.common.helper;

import java.util.Calendar;

/** Stand-in for the core system's Dates: a date with calendar-field access, written from this module's callers. */
public class Dates {

    private final Calendar calendar = Calendar.getInstance();

    public Dates(java.sql.Date date) {
        calendar.setTime(date);
    }

    /** Adds the amount to the Calendar field, e.g. (Calendar.DAY_OF_YEAR, -1). */
    public void addField(int field, int amount) {
        calendar.add(field, amount);
    }

    public java.sql.Date getDate() {
        return new java.sql.Date(calendar.getTimeInMillis());
    }

    /** The value of a Calendar field, e.g. Calendar.YEAR. */
    public int getField(int field) {
        return calendar.get(field);
    }
}
