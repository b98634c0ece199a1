/*
 * Contract shared by the BAN fillers, each reloading one table for an accounting date.
 */
package com.torravio.accounting.filler;

import java.sql.Date;

public interface TempFiller {
    public int fill(Date pAccountingDate) throws Exception;
}
