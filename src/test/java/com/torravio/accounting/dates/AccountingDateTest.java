/*
 * Runs the accounting-date maintenance commands on the example rows and checks their response
 * codes together with the TSUBSISTEMAFECHACONTABLE rows that states() prints. Repeating an open or
 * a close, or closing a day out of order, must fail with its own code. A refused repeat leaves the
 * rows as the first run left them.
 */
package com.torravio.accounting.dates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.maintenance.AccountingOpenAndCloseControl;
import com.torravio.accounting.maintenance.ModifySubsistemAccountingDate;
import com.torravio.accounting.maintenance.VerifyCloseDates;
import com.torravio.accounting.maintenance.VerifyOpenDates;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The accounting-date jobs on the rows and requests of examples/. */
class AccountingDateTest extends JobTestSupport {

    @BeforeEach
    void rows() {
        exampleRows();
    }

    /**
     * Each row as day, office and the two flags joined, e.g. 11:1:11 is day 11, office 1, CERRADO
     * and MAYORIZADO both 1.
     */
    private List<Object> states() {
        return query("select to_char(FCONTABLE, 'DD') || ':' || COFICINA || ':' || CERRADO || MAYORIZADO"
                + " from TSUBSISTEMAFECHACONTABLE order by 1");
    }

    @Test
    void datesOpenAndCloseOnceEach() throws Exception {
        assertEquals("0", code(run(AccountingOpenAndCloseControl.class, example("accounting-date-open"))));
        assertEquals(List.of("10:2:10", "11:1:11", "12:1:00", "12:2:00"), states());
        // A second open of the same date is refused; the expected code carries a trailing space.
        assertEquals("CTA031 ", code(run(AccountingOpenAndCloseControl.class, example("accounting-date-open"))));
        assertEquals("0", code(run(AccountingOpenAndCloseControl.class, example("accounting-date-close"))));
        assertEquals("CTA032 ", code(run(AccountingOpenAndCloseControl.class, example("accounting-date-close"))));
        assertEquals(List.of("10:2:10", "11:1:11", "12:1:00", "12:2:10"), states());
        // Closing 2026-12-09 instead is refused with CTA033.
        assertEquals("CTA033 ", code(run(AccountingOpenAndCloseControl.class,
                example("accounting-date-close").replace("2026-12-12", "2026-12-09"))));
    }

    @Test
    void backDatedVoucherReopensTheRollUpOfItsOffices() throws Exception {
        String request = example("modify-accounting-date");
        // A voucher dated 2026-12-12 leaves every row as it was.
        run(ModifySubsistemAccountingDate.class, request.replace(">2026-12-11<", ">2026-12-12<"));
        assertEquals(List.of("10:2:10", "11:1:11", "12:1:00", "12:2:10"), states());
        assertEquals("0", code(run(ModifySubsistemAccountingDate.class, request)));
        // Dated 2026-12-11, it resets MAYORIZADO of office 1's day 11 to 0, while CERRADO stays 1.
        assertEquals(List.of("10:2:10", "11:1:10", "12:1:00", "12:2:10"), states());
    }

    @Test
    void openAndClosedDatesAreChecked() throws Exception {
        assertEquals("0", code(run(VerifyOpenDates.class, example("verify-open-dates"))));
        // Each refused variant of a request answers its own code.
        assertEquals("CTA030", code(run(VerifyOpenDates.class, example("verify-open-dates-refused"))));
        assertEquals("0", code(run(VerifyCloseDates.class, example("verify-close-dates"))));
        assertEquals("CTA046", code(run(VerifyCloseDates.class, example("verify-close-dates-refused"))));
        // Another company's open row for the date leaves company 2's date closed.
        sql("insert into TSUBSISTEMAFECHACONTABLE (FCONTABLE, COFICINA, CSUCURSAL, CSUBSISTEMA, CPERSONA_COMPANIA, FHASTA, CERRADO)"
                + " values (DATE '2026-12-11', 1, 1, '12', 3, " + CURRENT + ", '0')");
        assertEquals("CTA046", code(run(VerifyCloseDates.class, example("verify-close-dates-refused"))));
    }
}
