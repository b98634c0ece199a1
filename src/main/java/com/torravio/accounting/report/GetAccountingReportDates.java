/*
 * Reads a process date, a period count and a frequency from the request and passes them to
 * IndexReport.obtainPreviousDates. The returned string goes into R_FECHAS; postReport returns the
 * detail unchanged.
 */
package com.torravio.accounting.report;

import com.torravio.dto.management.Detail;
import com.torravio.reports.ReportCommand;

import java.sql.Date;

public class GetAccountingReportDates implements ReportCommand {

    @Override
    public Detail preReport(Detail pDetail) throws Exception {
        IndexReport indexReport = new IndexReport();
        Date processDate = pDetail.findFieldByName("R_FECHA").getRealDateValue();
        Integer period = pDetail.findFieldByName("R_PERIODOS").getIntegerValue();
        Integer frequency = pDetail.findFieldByName("R_FRECUENCIA").getIntegerValue();
        // The result is stored exactly as returned, with no parsing or checks.
        String dates = indexReport.obtainPreviousDates(processDate, period, frequency);
        pDetail.findFieldByNameCreate("R_FECHAS").setValue(dates);
        return pDetail;
    }

    @Override
    public Detail postReport(Detail pDetail) throws Exception {
        return pDetail;
    }

}
