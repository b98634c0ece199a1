package com.torravio.common.xls;

/** Stand-in for the core system's CellDataType: the data type of a spreadsheet cell, written from this module's callers. */
public enum CellDataType {

    /** A number, written as a numeric cell. */
    AMOUNT,
    /** Text. */
    CARACTER
}
