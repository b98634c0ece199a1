/*
 * Rolls up accounting days for a company and marks their subsystem date rows closed. execute reads
 * the accounting date stored for subsystem '12'. When one exists, rollUpProcess handles each day
 * from that date up to the day before the previous accounting date. The previous accounting date
 * itself is then processed by one more RollUpProcess, whose rows are not flagged here. For each
 * day in the loop, the rows are flagged only after RollUpProcess succeeds.
 */
package com.torravio.accounting.batch.auxiliar;

import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.accounting.mis.process.RollUpProcess;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

public class RollUpCommand implements TemporalBatchCommand {

    /**
     * Only rows with at least one flag still 0 are picked, so rows already closed and rolled up
     * are not saved again.
     */
    private static final String HQL_FECHAS = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem c "
            + " where c.pk.fcontable = :fcontable and c.pk.fhasta = :fhasta and (c.cerrado = 0 or c.mayorizado = 0)";

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {

        // A null date skips the catch-up loop but not the roll-up of the previous accounting date
        // below.
        Date date = AccountingHelper.getInstance().getAccountingDateSubsystem(
                pBatchRequest.getCompany(), "12");
        if (date != null) {
            this.rollUpProcess(date, pBatchRequest.getPreviousaccountingdate(),
                    pBatchRequest.getCompany());
        }
        RollUpProcess rollUp = new RollUpProcess(pBatchRequest.getCompany(),
                pBatchRequest.getPreviousaccountingdate());
        rollUp.process();
    }

    /**
     * Mayoriza cada dia desde fFrom hasta el dia anterior a fDate.
     * 
     * @param fFrom
     * @param fDate
     * @param pcompany
     */
    private void rollUpProcess(Date fFrom, Date fDate, Integer pcompany)
            throws Exception {

        Dates fdesdeTemp = new Dates(fFrom);
        // The range is half-open: with fFrom three days before fDate the loop processes those
        // three days and stops before fDate, and when fFrom is on or after fDate nothing runs.
        while (fdesdeTemp.getDate().compareTo(fDate) < 0) {

            RollUpProcess rollUpProcess = new RollUpProcess(pcompany,
                    fdesdeTemp.getDate());
            try {

                rollUpProcess.process();
                modifyProcessAccounts(fdesdeTemp.getDate());
            } catch (Exception e) {
                // A failed day is only logged. Its rows stay open and not rolled up, so the loop
                // moves on and that day is taken again by a later run.
                TorravioLogger.getLogger().warn(e.getMessage());

            }

            // The day advance sits outside the try, so a failing day still moves the loop forward
            // instead of repeating the same day.
            fdesdeTemp.addField(Calendar.DAY_OF_YEAR, 1);
        }
    }

    private void modifyProcessAccounts(Date processDate) throws Exception {

        UtilHB utilHB = new UtilHB(HQL_FECHAS);

        utilHB.setDate("fcontable", processDate);
        // Matching rows must also have fhasta equal to the default expiry timestamp.
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Taccountingdatesubsystem> taccount = utilHB.getList(false);
        for (Taccountingdatesubsystem taccountdatesubsystem : taccount) {

            taccountdatesubsystem.setCerrado("1");
            taccountdatesubsystem.setMayorizado("1");
            Helper.saveOrUpdate(taccountdatesubsystem);
        }

    }

}
