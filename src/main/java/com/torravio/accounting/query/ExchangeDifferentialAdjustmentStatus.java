/*
 * Copies the current status of the exchange-differential adjustment process, read from its
 * processor's static accessor, into the ESTADO field, creating that field if needed.
 */
package com.torravio.accounting.query;

import com.torravio.accounting.maintenance.ExchangeDifferentialAdjustmentProcessor;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

/**
*
*
*Comands for Accounting
*/
public class ExchangeDifferentialAdjustmentStatus extends QueryCommand {

    public Detail execute(Detail pDetail) throws Exception {
        pDetail.findFieldByNameCreate("ESTADO").setValue(ExchangeDifferentialAdjustmentProcessor.getStatus());
        return pDetail;
    }
}
