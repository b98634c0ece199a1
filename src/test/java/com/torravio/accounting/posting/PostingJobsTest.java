/*
 * Runs the interbranch netting, the accounting interface and the exchange-difference adjustment on
 * the example rows loaded before each test. Results are read through query jobs, the TSALDOS and
 * TMOVIMIENTOS tables and the written file. The interface and adjustment tests call
 * Runner.awaitThreads before reading any result.
 */
package com.torravio.accounting.posting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torravio.accounting.JobTestSupport;
import com.torravio.accounting.maintenance.AccountantVoucher;
import com.torravio.accounting.maintenance.ExchangeDifferentialAdjustmentCommand;
import com.torravio.accounting.maintenance.GenerateVoucherSequence;
import com.torravio.accounting.maintenance.InterbranchNettingManually;
import com.torravio.accounting.maintenance.RunAccountingInterface;
import com.torravio.accounting.maintenance.VoucherSequence;
import com.torravio.accounting.query.ExchangeDifferentialAdjustmentStatus;
import com.torravio.accounting.query.QueryBalanceInterBranch;
import com.torravio.dto.management.Detail;
import com.torravio.processor.Runner;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The netting, interface and exchange-adjustment jobs on the rows and requests of examples/. */
class PostingJobsTest extends JobTestSupport {

    @BeforeEach
    void rows() {
        exampleRows();
    }

    /**
     * Lists an account's live rows, those with FHASTA 2999-12-31, as category:balance
     * group:official balance sorted as text. One call thus shows every balance group the job
     * touched.
     */
    private List<Object> balances(String account) {
        return query("select CATEGORIA || ':' || CGRUPOBALANCE || ':' || SALDOMONEDAOFICIAL from TSALDOS where CCUENTA = '"
                + account + "' and FHASTA = DATE '2999-12-31' order by 1");
    }

    @Test
    void interbranchNettingPostsTheSmallerSide() throws Exception {
        Detail before = run(QueryBalanceInterBranch.class, example("interbranch-balances"));
        // The receivable side holds 80 and the payable side belongs to office SUR; the replace
        // drops the two decimals from the formatted amount.
        assertEquals("80", before.findTableByAlias("COBRAR").getRecords().get(0)
                .findFieldByName("TSALDOS+SALDOMONEDAOFICIAL").getStringValue().replace(".00", ""));
        assertEquals("SUR", before.findTableByAlias("PAGAR").getRecords().get(0).findFieldByName("TOFICINAS+NOMBRE")
                .getStringValue());
        assertEquals("0", code(run(InterbranchNettingManually.class, example("interbranch-netting"))));
        // Netting posts the smaller side, 50. That leaves 80 − 50 = 30 in group 1 of 1-1-1-2 and 0
        // in group 2. Transaction 6001 debits 2105 and credits 1105 with 50.
        assertEquals(List.of("INTERS:1:30", "INTERS:2:0"), balances("1-1-1-2"));
        assertEquals(List.of("2105:D:50", "1105:C:50"), query("select CODIGOCONTABLE || ':' || DEBITOCREDITO || ':'"
                + " || VALORMONEDACUENTA from TMOVIMIENTOS where CTRANSACCION = '6001' order by SECUENCIA"));
        Detail after = run(QueryBalanceInterBranch.class, example("interbranch-balances"));
        // With nothing left to pay, the payable table comes back empty.
        assertEquals(0, after.findTableByAlias("PAGAR").getRecordCount());
    }

    @Test
    void accountingInterfaceWritesTheDaysMovementsAndLogsTheRun(@TempDir Path folder) throws Exception {
        // The update has no WHERE clause, so every company parameter row's text becomes the
        // temporary folder with a trailing slash, and the interface file is written there.
        sql("update TPARAMETROSSISTEMACOMPANIA set VALORTEXTO = '" + folder + "/'");
        // A voucher is created through the sequence jobs and then authorized, so the day has a
        // movement to export.
        run(example("voucher-create"), VoucherSequence.class, GenerateVoucherSequence.class, MaintenanceProcessor.class);
        run(AccountantVoucher.class, example("voucher-authorize"));
        assertEquals("0", code(run(RunAccountingInterface.class, example("accounting-interface"))));
        Runner.awaitThreads();
        // A single log row records the run's status and the file name.
        assertEquals(List.of("GEN:121226.txt"), query("select ESTATUS || ':' || NOMBREARCHIVO from TLOGREPORTES"));
        List<String> lines;
        // try-with-resources closes the Files.walk stream; the first regular file found is the
        // interface output.
        try (var files = Files.walk(folder)) {
            lines = Files.readAllLines(files.filter(Files::isRegularFile).findFirst().orElseThrow());
        }
        assertEquals(2, lines.size());
        // The first of the two lines is checked at fixed columns. Characters 0 to 29 hold the
        // header; characters 169 to 297 are 95 blanks plus two 17-character amounts, 129
        // characters in all.
        assertEquals("FITBFB  121226  12/12/20261103", lines.get(0).substring(0, 30));
        // A zero base leaves its 18 places blank; the amounts take the 17-character mask.
        assertEquals(" ".repeat(18 + 77) + "00000000000250.0000000000000000.00", lines.get(0).substring(169, 298));
    }

    @Test
    void exchangeAdjustmentRevaluesForeignBalancesAndBooksTheDifference() throws Exception {
        run(ExchangeDifferentialAdjustmentCommand.class, example("exchange-adjustment"));
        Runner.awaitThreads();
        assertEquals("TERMINADO", run(ExchangeDifferentialAdjustmentStatus.class, example("exchange-adjustment"))
                .findFieldByName("ESTADO").getStringValue());
        // The first run values E-1 at 1085.00 and books a 35.00 gain in group 4 of account 210611.
        assertEquals(List.of("DEPEXT:1:1085.00"), balances("E-1"));
        assertEquals(List.of("ADJEXC:2:0.00", "UTILCAM:4:35.00"), balances("210611"));

        // Setting every quote to 1.01 and rerunning revalues E-1 to 1010.00. The 75.00 drop (1085
        // − 1010) is booked as a loss in group 7, and the earlier gain stays at 35.00.
        sql("update TCOTIZACIONES set COTIZACIONAPLICAR = 1.01");
        run(ExchangeDifferentialAdjustmentCommand.class, example("exchange-adjustment"));
        Runner.awaitThreads();
        assertEquals(List.of("DEPEXT:1:1010.00"), balances("E-1"));
        assertEquals(List.of("ADJEXC:2:0.00", "PERDCAM:7:75.00", "UTILCAM:4:35.00"), balances("210611"));
    }
}
