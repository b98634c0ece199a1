package com.torravio.common.helper;

/** Stand-in for the core system's CalculationBase: day-count bases of Dates, written from this module's callers. */
public enum CalculationBase {

    /** 365 days a year, real days a month. */
    B365365
}
