/*
 * Runs the batch commands on the example rows and the batch-* example requests, then checks the
 * rows they leave. Several tests run a command once on a date where it should do nothing and again
 * on the date where it acts, by rewriting the date inside the request text. Some commands share a
 * simple name across packages, so those are written with their full names.
 */
package com.torravio.accounting.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.batch.auxiliar.AccountingCloseControl;
import com.torravio.accounting.batch.auxiliar.AutomaticGenerationReceiptNumber;
import com.torravio.accounting.batch.auxiliar.DisableAccountsWithoutMovements;
import com.torravio.accounting.batch.auxiliar.SaveAccrualCommand;
import com.torravio.processor.Runner;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The batch commands on the rows and requests of examples/. */
class BatchCommandsTest extends JobTestSupport {

    @BeforeEach
    void rows() {
        exampleRows();
    }

    @Test
    void closeControlClosesThePreviousDateAndOpensTheNewOne() throws Exception {
        // Rows of TSUBSISTEMAFECHACONTABLE as day:office:CERRADO MAYORIZADO, e.g. 10:2:10 is day
        // 10, office 2, CERRADO 1, MAYORIZADO 0; day 14 must appear for offices 1 and 2 with both
        // flags 0.
        assertEquals("0", code(run(AccountingCloseControl.class, example("batch-close-control"))));
        assertEquals(List.of("10:2:10", "11:1:11", "12:1:11", "12:2:11", "14:1:00", "14:2:00"),
                query("select to_char(FCONTABLE, 'DD') || ':' || COFICINA || ':' || CERRADO || MAYORIZADO"
                        + " from TSUBSISTEMAFECHACONTABLE order by 1"));
    }

    @Test
    void accountsWithoutMovementsAreCancelledOnlyOnTheLastDayOfTheYear() throws Exception {
        String request = example("batch-disable-accounts");
        // On 2026-12-30 no account of subsystem 12 gets status 002.
        run(DisableAccountsWithoutMovements.class, request.replace("2026-12-31", "2026-12-30"));
        assertEquals(List.of(), query("select CCUENTA from TCUENTA where CESTATUSCUENTA = '002' and CSUBSISTEMA = '12'"));
        // The unchanged request carries 2026-12-31, and then exactly 1-1-1-2 and A-9 do.
        run(DisableAccountsWithoutMovements.class, request);
        assertEquals(List.of("1-1-1-2", "A-9"),
                query("select CCUENTA from TCUENTA where CESTATUSCUENTA = '002' and CSUBSISTEMA = '12' order by 1"));
    }

    @Test
    void accrualsAndReceiptNumbersAreStored() throws Exception {
        run(SaveAccrualCommand.class, example("batch-save-accrual"));
        assertEquals(List.of("T-1:2105:INTACC"), query("select CCUENTA || ':' || CODIGOCONTABLE || ':' || CATEGORIA"
                + " from TCUENTACODIGOCONTABLE"));
        run(AutomaticGenerationReceiptNumber.class, example("batch-receipt-numbers"));
        // Waits for the Runner's threads before checking, so the assertions see what they wrote.
        Runner.awaitThreads();
        // Every movement must have a receipt number, and all movements of message M5 share a
        // single one.
        assertEquals(List.of(), query("select 1 from TMOVIMIENTOS where NUMEROCOMPROBANTE is null"));
        assertEquals(1, query("select distinct NUMEROCOMPROBANTE from TMOVIMIENTOS where NUMEROMENSAJE = 'M5'").size());
    }

    @Test
    void batchNettingRegistersTheAccountsAndNetsEachOnce() throws Exception {
        // Four commands in one transaction; the two InterbranchNetting classes come from different
        // packages, as does this SaveAccrualCommand from the imported one.
        Class<?>[] run = {com.torravio.accounting.batch.auxiliar.InterbranchNetting.class, AccountingBatchProcessor.class,
            InterbranchNetting.class, com.torravio.accounting.batch.acco.SaveAccrualCommand.class};
        assertEquals("0", code(run(example("batch-netting"), run)));
        // Current INTERS balances of account 1-1-1-2 per balance group: 30 in group 1 and 0 in
        // group 2.
        assertEquals(List.of("INTERS:1:30", "INTERS:2:0"), query("select CATEGORIA || ':' || CGRUPOBALANCE || ':'"
                + " || SALDOMONEDACUENTA from TSALDOS where CCUENTA = '1-1-1-2' and FHASTA = DATE '2999-12-31' order by 1"));
        // Clearing the registered accounts lets the second run register them again; afterwards
        // there must still be only two movements of transaction 6001.
        sql("delete from TCUENTASBATCHPROCESAR");
        run(example("batch-netting"), run);
        assertEquals(2, query("select 1 from TMOVIMIENTOS where CTRANSACCION = '6001'").size());
    }

    @Test
    void yearEndMovesIncomeAndExpensesIntoTheResultOnTheLastDay() throws Exception {
        String request = example("batch-year-close");
        // On 2026-12-30 no movement whose transaction starts with 800 is posted.
        run(request, AccountingBatchProcessor.class, com.torravio.accounting.batch.acco.CierreAnio.class);
        assertEquals(List.of(), query("select 1 from TMOVIMIENTOS where CTRANSACCION like '800%'"));
        // Moves the processing date to 2026-12-31 so that the rerun, with the request's date
        // replaced too, runs on the last day.
        sql("update TCUENTASBATCHPROCESAR set FPROCESO = DATE '2026-12-31'");
        run(request.replace("2026-12-30", "2026-12-31"), AccountingBatchProcessor.class,
                com.torravio.accounting.batch.acco.CierreAnio.class);
        // Account I-1's current balances: GASTO and UTILCAM at 0 and RESULTADO holding 500.
        assertEquals(List.of("GASTO:0", "RESULTADO:500", "UTILCAM:0"), query("select CATEGORIA || ':' || SALDOMONEDACUENTA"
                + " from TSALDOS where CCUENTA = 'I-1' and FHASTA = DATE '2999-12-31' order by 1"));
    }

    @Test
    void aDayWhoseRollUpFailsStaysPending() throws Exception {
        // The database refuses the roll-up's date arithmetic, so the roll-up of 2026-12-10 fails.
        run(com.torravio.accounting.batch.auxiliar.RollUpCommand.class, example("batch-rollup"));
        // MAYORIZADO stays 0 for that day.
        assertEquals(List.of("0"), query("select MAYORIZADO from TSUBSISTEMAFECHACONTABLE where FCONTABLE = DATE '2026-12-10'"));
    }

    @Test
    void ledgerYearEndCloseWaitsForTheLastDayOfTheYear() throws Exception {
        // The request's 2027-01-01 becomes 2026-12-14, not the year's last day, so the close
        // answers 0 yet creates no TPERIODOSID row.
        String request = example("batch-year-end-close").replace("2027-01-01", "2026-12-14");
        assertEquals("0", code(run(com.torravio.accounting.batch.auxiliar.CierreAnio.class, request)));
        assertEquals(List.of(), query("select 1 from TPERIODOSID"));
    }

    @Test
    void provisionOfTheDaysUntilTheNextAccountingDateIsPosted() throws Exception {
        assertEquals("0", code(run(com.torravio.batch.auxiliar.AcountingProvisionCommand.class, example("batch-provision"))));
        // Transaction 7101 posts one debit to GASTOINT and one credit to INTACC, 1.00 each.
        assertEquals(List.of("GASTOINT:D:1.00", "INTACC:C:1.00"), query("select CATEGORIA || ':' || DEBITOCREDITO || ':'"
                + " || VALORMONEDACUENTA from TMOVIMIENTOS where CTRANSACCION = '7101' order by 1"));
    }
}
