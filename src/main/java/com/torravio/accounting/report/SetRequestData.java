package com.torravio.accounting.report;

import com.torravio.common.RequestData;
import com.torravio.dto.management.Detail;
import com.torravio.reports.ReportCommand;

/**Fija el origen y la sesion del request antes de generar el reporte.
 * 
 *
 */

public class SetRequestData implements ReportCommand{

	@Override
	public Detail preReport(Detail pDetail) throws Exception {
		// Origin and session must be set before the report runs so the report sees this request's
		// data.
		RequestData.setOrigin(pDetail);
		RequestData.setSession(pDetail);
		return pDetail;
	}

	@Override
	public Detail postReport(Detail pDetail) throws Exception {
		return pDetail;
	}

}
