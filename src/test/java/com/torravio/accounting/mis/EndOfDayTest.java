/*
 * Drives the end-of-day processes through EndOfDay.call, which takes a target name, its arguments
 * and its dates, and then checks the balance tables they fill. Most tests load the example rows
 * plus the MIS script and run AccountProcess, RollUp or the period matrix. They then read back
 * with SQL the daily balances, the ledger per code, category type and branch, and the year matrix.
 * Codes waiting in TCUENTACODIGOCONTABLE are processed and leave that table. A pending code with
 * CIERRESALDO 1 closes the account's earlier code from its FINICIAL date. The last test pins the
 * rule PopulationMethod uses to derive the change.
 */
package com.torravio.accounting.mis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.processor.EndOfDay;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The end-of-day entry points on the rows of examples/. */
class EndOfDayTest extends JobTestSupport {

    /**
     * Both queries end in DATE followed by a space, so callers append a quoted date literal and
     * any further conditions.
     */
    private static final String DAY = "select CCUENTA || ':' || SALDO from TSALDOSMONEDAOFICIALDIARIO where FCONTABLE = DATE ";

    private static final String LEDGER = "select CODIGOCONTABLE || ':' || CTIPOSALDOCATEGORIA || ':' || CSUCURSAL || ':'"
            + " || SALDO from TSALDOSCONTABLESDIARIO where FCONTABLE = DATE ";

    @Test
    void interestFillerReplacesTheDaysInterest() throws Exception {
        exampleRows();
        String[] date = {"2026-12-12"};
        // Two runs for the same day each report 1 and leave a single interest row of 0.50. A rerun
        // therefore replaces the day's interest rather than adding to it.
        assertEquals(1, EndOfDay.call("com.torravio.accounting.filler.InterestFiller.fill", new String[0], date));
        assertEquals(1, EndOfDay.call("com.torravio.accounting.filler.InterestFiller.fill", new String[0], date));
        assertEquals(List.of("T-1:0.50"), query("select CCUENTA || ':' || SALDOINTERES from TCUENTAINTERESDIARIO"));
    }

    @Test
    void accountProcessFillsEachDayByTheCodesPopulationMethodAndRollsTheChangeUp() throws Exception {
        accountProcess();
        // On 12-11, M-3 holds 22 in official currency and 20 in its own currency; by 12-31 its
        // official balance is 0. In the ledger, code 1's SAL 1000 is the examples' balance plus
        // M-1's 100 rolled up, while code 11 holds only that 100.
        assertEquals(List.of("M-1:100", "M-2:1005.00", "M-3:22"), query(DAY + "'2026-12-11' order by 1"));
        assertEquals(List.of("M-1:100", "M-2:1055.00", "M-3:0"), query(DAY + "'2026-12-31' order by 1"));
        assertEquals(List.of("M-3:20"), query("select CCUENTA || ':' || SALDO from TSALDOSMONEDACUENTADIARIO"
                + " where FCONTABLE = DATE '2026-12-11'"));
        // the examples' ledger already holds 900 for code 1 that day
        assertEquals(List.of("11:ACC:26:1060.00", "11:SAL:1:100", "1:ACC:26:1060.00", "1:SAL:1:1000"),
                query(LEDGER + "'2026-12-11' and CODIGOCONTABLE in ('1', '11') order by 1"));
        // Every pending code was processed, so the table is empty.
        assertEquals(List.of(), query("select CCUENTA from TCUENTACODIGOCONTABLE"));
    }

    @Test
    void aClosingCodeEndsTheDaysFromItsStartAndTakesTheLastBalanceOffTheParents() throws Exception {
        accountProcess();
        // M-1's live row now ends on 12-19. A zero row under code 1102 starts on 12-20, with a
        // pending code carrying CIERRESALDO 1 from that day.
        sql("update TSALDOS set FHASTA = DATE '2026-12-19' where CCUENTA = 'M-1'",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL,"
                        + " COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL,"
                        + " FDESDE, CTIPOSALDOCATEGORIA, CMONEDA_OFICIAL) values ('M-1', DATE '2999-12-31', '299912', 'AHOMIS',"
                        + " 0, 0, '1', 1, 1, 'USD', 2, '1102', 0, 0, DATE '2026-12-20', 'SAL', 'USD')",
                "insert into TCUENTACODIGOCONTABLE (CCUENTA, SUBCUENTA, SSUBCUENTA, CODIGOCONTABLE, CATEGORIA, CGRUPOBALANCE,"
                        + " CPERSONA_COMPANIA, FINICIAL, CIERRESALDO) values ('M-1', 0, 0, '1102', 'AHOMIS', '1', 2,"
                        + " DATE '2026-12-20', 1)");
        EndOfDay.call("com.torravio.accounting.mis.process.AccountProcess", new String[] {"2"}, new String[0]);
        // Before, M-1's daily rows ran to 12-31; rerunning AccountProcess stops them at 12-19. The
        // closing day takes M-1's 100 off code 11 in branch 1, leaving 0.
        assertEquals(List.of("2026-12-19"), query("select to_char(max(FCONTABLE), 'YYYY-MM-DD') from"
                + " TSALDOSMONEDAOFICIALDIARIO where CCUENTA = 'M-1'"));
        assertEquals(List.of("11:SAL:1:0"), query(LEDGER + "'2026-12-20' and CODIGOCONTABLE = '11' and CSUCURSAL = 1"));
    }

    @Test
    void rollUpRebuildsTheLedgerOfTheYearFromTheAccountsDays() throws Exception {
        accountProcess();
        // RollUp rebuilds the ledger rather than adding to it. Code 1's SAL is now 100, not the
        // 1000 that AccountProcess left on top of the examples' rows. Code 11's ACC 1027.00 is
        // 1103's 1005.00 plus 1106's 22, repeated for code 1.
        EndOfDay.call("com.torravio.accounting.mis.process.RollUp", new String[] {"2"}, new String[0]);
        assertEquals(List.of("1102:SAL:1:100", "1103:ACC:26:1005.00", "1106:ACC:26:22", "11:ACC:26:1027.00", "11:SAL:1:100",
                "1:ACC:26:1027.00", "1:SAL:1:100"), query(LEDGER + "'2026-12-11' order by 1"));
    }

    @Test
    void periodMatrixFillsTheAccountsYearRowAndRollsItUpIntoTheGroupAccount() throws Exception {
        periodMatrix();
        // A row of another period stays out of the period's group rows.
        sql("insert into TSALDOSMONEDAOFICIAL (CCUENTA, SUBCUENTA, CTIPOSALDOCATEGORIA, CPERSONA_COMPANIA, CPERIODO, CGRUPOBALANCE,"
                + " CODIGOCONTABLE, CSUCURSAL, SALDO344) values ('M-4', 1, 'SAL', 2, '2027', '1', '1101', 1, 7)");
        // RollUpMatrix receives the period 2026 and "2" as its arguments.
        EndOfDay.call("com.torravio.accounting.mis.process.RollUpMatrix", new String[] {"2026", "2"}, new String[0]);
        assertEquals(List.of("M-4"), query("select CCUENTA from TSALDOSMONEDAOFICIAL where CPERIODO = '2027'"));
        // Account 9999999999999999999 with subaccount 0 carries the group rows. Codes 1101, 11 and
        // 1 get 40/40/40 for SAL, and codes 1105, 11 and 1 get 20/15/0 for ACC, matching M-4's
        // 2026 rows. The 2027 row's 7 is not counted.
        assertEquals(List.of("9999999999999999999:0:1101:SAL:40:40:40", "9999999999999999999:0:1105:ACC:20:15:0",
                "9999999999999999999:0:11:ACC:20:15:0", "9999999999999999999:0:11:SAL:40:40:40",
                "9999999999999999999:0:1:ACC:20:15:0", "9999999999999999999:0:1:SAL:40:40:40",
                "M-4:1:1101:SAL:40:40:40", "M-4:1:1105:ACC:20:15:0"),
                query("select CCUENTA || ':' || SUBCUENTA || ':' || CODIGOCONTABLE || ':' || CTIPOSALDOCATEGORIA || ':' ||"
                        + " SALDO344 || ':' || SALDO345 || ':' || SALDO365 from TSALDOSMONEDAOFICIAL where CSUCURSAL = 1"
                        + " and CPERIODO = '2026' order by 1"));
        // The branch 26 rows only hold 0 in SALDO344.
        assertEquals(List.of("0"), query("select distinct to_char(SALDO344) from TSALDOSMONEDAOFICIAL where CSUCURSAL = 26"));
        // removeRecords in periodMatrix deleted M-4's pending code.
        assertEquals(List.of(), query("select CCUENTA from TCUENTACODIGOCONTABLE where CCUENTA = 'M-4'"));
    }

    @Test
    void aClosingMatrixCodeTakesTheAccountsBalanceOffTheGroupAccount() throws Exception {
        periodMatrix();
        // For M-4 code 1101, the live row now ends on 12-19 and a row with the same 40 starts on
        // 12-20, paired with a closing pending code.
        sql("update TSALDOS set FHASTA = DATE '2026-12-19' where CCUENTA = 'M-4' and CODIGOCONTABLE = '1101'",
                "insert into TSALDOS (CCUENTA, FHASTA, PARTICION, CATEGORIA, SUBCUENTA, SSUBCUENTA, CGRUPOBALANCE, CSUCURSAL,"
                        + " COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL,"
                        + " FDESDE, CTIPOSALDOCATEGORIA, CMONEDA_OFICIAL) values ('M-4', DATE '2999-12-31', '299912', 'MATMIS',"
                        + " 1, 0, '1', 1, 1, 'USD', 2, '1101', 40, 40, DATE '2026-12-20', 'SAL', 'USD')",
                "insert into TCUENTACODIGOCONTABLE (CCUENTA, SUBCUENTA, SSUBCUENTA, CODIGOCONTABLE, CATEGORIA, CGRUPOBALANCE,"
                        + " CPERSONA_COMPANIA, FINICIAL, CIERRESALDO) values ('M-4', 1, 0, '1101', 'MATMIS', '1', 2,"
                        + " DATE '2026-12-20', 1)");
        EndOfDay.call("com.torravio.accounting.mis.process.ProcessAccountantRecordMatrix", new String[] {"M-4"}, new String[0]);
        // The rows for codes 11 and 1 sort ahead of M-4's own 1101 row. They keep 40 in SALDO353
        // and drop to 0 in SALDO354, while the 1101 row has no SALDO354 value.
        assertEquals(List.of("11:40:0", "1:40:0", "1101:40:null"), query("select CODIGOCONTABLE || ':' || SALDO353 || ':'"
                + " || coalesce(to_char(SALDO354), 'null') from TSALDOSMONEDAOFICIAL where CSUCURSAL = 1 and"
                + " CTIPOSALDOCATEGORIA = 'SAL' order by CCUENTA, 1"));
    }

    @Test
    void theChangeIsTheNewBalanceThenTheDifferenceAndAClosingCodeReversesTheLast() throws Exception {
        // With no last balance, the change is the new balance, 200. Otherwise it is the
        // difference, 200 − 150 = 50. Once the code has CIERRESALDO 1, the change is the last
        // balance reversed, −150.
        PopulationMethod method = new DefaultACCPopulation();
        Taccountantcode code = new Taccountantcode();
        BigDecimal last = new BigDecimal("150");
        BigDecimal balance = new BigDecimal("200");
        assertEquals(balance, method.getChangedValue(code, null, balance));
        assertEquals(new BigDecimal("50"), method.getChangedValue(code, last, balance));
        code.setCierresaldo(1);
        assertEquals(new BigDecimal("-150"), method.getChangedValue(code, last, balance));
    }

    /**
     * Loads examples/mis.sql with H2's RUNSCRIPT on top of the shared example rows.
     */
    private void misRows() {
        exampleRows();
        sql("RUNSCRIPT FROM 'examples/mis.sql'");
    }

    /** The period matrix on M-4, which then leaves TCUENTACODIGOCONTABLE. */
    private void periodMatrix() throws Exception {
        misRows();
        String[] account = {"M-4"};
        // The matrix process runs first and removeRecords runs after it, both on the same account
        // argument.
        EndOfDay.call("com.torravio.accounting.mis.process.ProcessAccountantRecordMatrix", account, new String[0]);
        EndOfDay.call("com.torravio.accounting.mis.process.ProcessAccountantRecordMatrix.removeRecords", account,
                new String[0]);
    }

    /** AccountProcess on M-1, M-2 and M-3 (M-4 waits for the period matrix). */
    private void accountProcess() throws Exception {
        misRows();
        // Deleting M-4's pending code keeps it out of AccountProcess, since the matrix tests
        // handle M-4.
        sql("delete from TCUENTACODIGOCONTABLE where CCUENTA = 'M-4'");
        EndOfDay.call("com.torravio.accounting.mis.process.AccountProcess", new String[] {"2"}, new String[0]);
    }
}
