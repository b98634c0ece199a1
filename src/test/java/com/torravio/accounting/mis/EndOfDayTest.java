package com.torravio.accounting.mis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.processor.EndOfDay;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The end-of-day entry points on the rows of examples/. */
class EndOfDayTest extends JobTestSupport {

    @Test
    void interestFillerReplacesTheDaysInterest() throws Exception {
        exampleRows();
        String[] date = {"2026-12-12"};
        assertEquals(1, EndOfDay.call("com.torravio.accounting.filler.InterestFiller.fill", new String[0], date));
        assertEquals(1, EndOfDay.call("com.torravio.accounting.filler.InterestFiller.fill", new String[0], date));
        assertEquals(List.of("T-1:0.50"), query("select CCUENTA || ':' || SALDOINTERES from TCUENTAINTERESDIARIO"));
    }
}
