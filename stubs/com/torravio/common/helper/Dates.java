package com.torravio.common.helper;

import java.util.Calendar;

/** Stand-in for the core system's Dates: a date with calendar-field access, written from this module's callers. */
public class Dates {

    private final Calendar calendar = Calendar.getInstance();

    public Dates(java.sql.Date date) {
        calendar.setTime(date);
    }

    /** The date counted on a day-count base; this stand-in counts calendar days on every base. */
    public Dates(java.sql.Date date, CalculationBase base) {
        this(date);
    }

    public void setField(int field, int value) {
        calendar.set(field, value);
    }

    public void setLastDateOfMonth() {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The month, 1 to 12. */
    public Integer getMonthOfYear() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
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
