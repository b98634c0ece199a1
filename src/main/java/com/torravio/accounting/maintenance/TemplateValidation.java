/*
 * Checks an accounting template's detail table, TCOMPROBANTEDETALLEPLANTILLA, in two passes. The
 * first pass requires total debits to equal total credits in official currency. The second pass
 * runs for each office of the company and requires every balance group that has an opposed group
 * to carry the same signed total as that opposite. executeNormal runs both passes in that order
 * and returns the Detail it received. The debit and credit totals live in instance fields that
 * validate adds to.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.loc.Tofficeid;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.List;

/**
 * Validacion de la plantilla contable
 */
@SuppressWarnings("unchecked")
public class TemplateValidation extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    private static final String HQL_OPOSEDACCOUNTS = "from com.torravio.hb.persistence.fin.Tbalancegroupid t where t.cgrupobalance_contrario is not null";

    private static final String HQL_OFFICES = "from com.torravio.hb.persistence.loc.Tofficeid t where t.pk.cpersona_compania = :cia";

    private Detail detail;

    private BigDecimal debits = BigDecimal.ZERO;

    private BigDecimal credits = BigDecimal.ZERO;

    public Detail executeNormal(Detail pDetail) throws Exception {
        // The detail is stored here so that executeReverse can return it. On an instance where
        // executeNormal never ran, that field is still null.
        this.detail = pDetail;
        Table tblDetail = pDetail.findTableByName("TCOMPROBANTEDETALLEPLANTILLA");
        // Without the template detail table neither check runs, and the detail passes through
        // unchanged.
        if (tblDetail != null) {
            this.validate(tblDetail);
            // This runs only when the totals balance, because validate throws first otherwise.
            this.opposedValidator(pDetail, tblDetail);
        }
        return this.detail;
    }

    public Detail executeReverse(Detail pDetail) throws Exception {
        return this.detail;
    }

    private void validate(Table pVoucherDetail) throws Exception {
        pVoucherDetail.clearEmptyRecords();
        for (Record rec : pVoucherDetail.getRecords()) {
            String dc = rec.findFieldByNameCreate("DEBITOCREDITO").getStringValue();
            Field value = rec.findFieldByNameCreate("VALORMONEDAOFICIAL");
            // A record whose official-currency value is null is skipped, whatever its indicator.
            if (value != null && value.getBigDecimalValue() != null) {
                // Only exactly "D" counts as a debit; any other indicator, such as "C" or "d", is
                // added to credits.
                if (dc.compareTo("D") == 0) {
                    this.debits = this.debits.add(value.getBigDecimalValue());
                } else {
                    this.credits = this.credits.add(value.getBigDecimalValue());
                }
            }
        }
        // compareTo ignores scale, so 100.0 of debits and 100.00 of credits are equal here.
        if (this.debits.compareTo(this.credits) != 0) {
            throw new TorravioException("CTA020 ", "LA SUMA ENTRE DÉBITOS Y CRÉDITOS NO ES IGUAL", new Object[0]);
        }
    }

    private void opposedValidator(Detail pDetail, Table tblDetail) throws Exception {
        // Every office of the request's company is checked separately, and the first failing
        // office stops the loop.
        UtilHB utilHB = new UtilHB(HQL_OFFICES);
        utilHB.setInteger("cia", pDetail.getCompany());
        List<Tofficeid> offices = utilHB.getList(false);
        for (Tofficeid office : offices) {
            this.validateOpposedByOffice(office.getPk().getCoficina(), tblDetail);
        }
    }

    private void validateOpposedByOffice(Integer office, Table tblDetail) {
        // The groups that have an opposite are queried again for each office. The query has no
        // company filter.
        UtilHB utilHB = new UtilHB(HQL_OPOSEDACCOUNTS);
        List<Tbalancegroupid> groups = utilHB.getList(false);
        for (Tbalancegroupid group : groups) {
            // The group is summed on its own side, and the opposed group on the other side. For a
            // "D" group, a debit of 100 in the group and a credit of 100 in its opposite give 100
            // and 100, which pass.
            BigDecimal balanceGroup = this.getGroupValue(office, tblDetail, group.getPk(), group.getSuma());
            BigDecimal balanceGroupOposed = this.getGroupValue(office, tblDetail, group.getCgrupobalance_contrario(),
                    (group.getSuma().compareTo("D") == 0) ? "C" : "D");
            if (balanceGroup.compareTo(balanceGroupOposed) == 0) {
                continue;
            }
            throw new TorravioException("FIN086",
                    "ECUACION CONTABLE NO SE CUMPLE=>{0}: OFICINA-SUCURSAL({1}) V={2}<= =>{3}: OFICINA-SUCURSAL({4}) V={5}<=",
                    new Object[] {
                            group.getPk(),
                            office,
                            balanceGroup,
                            group.getCgrupobalance_contrario(),
                            office,
                            balanceGroupOposed
                    });
        }
    }

    /**
     * Sums the signed values of the records for this office whose CODIGOCONTABLE starts with the
     * group code. Group "11" matches "11" and "1101". A record on the suma side adds its value and
     * any other record subtracts it.
     */
    private BigDecimal getGroupValue(Integer office, Table tblDetail, String balanceGroup, String suma) {
        BigDecimal value = BigDecimal.ZERO;
        for (Record rec : tblDetail.getRecords()) {
            Field recordOffice = rec.findFieldByName("COFICINA");
            Field accountingCode = rec.findFieldByName("CODIGOCONTABLE");
            if (recordOffice.getIntegerValue() != null && recordOffice.getIntegerValue().compareTo(office) == 0
                    && accountingCode.getStringValue().startsWith(balanceGroup)) {
                // A failure reading the value or the indicator is only logged, and that record
                // adds nothing to the total.
                try {
                    BigDecimal recordValue = rec.findFieldByName("VALORMONEDAOFICIAL").getBigDecimalValue();
                    String recordDebitCredit = rec.findFieldByName("DEBITOCREDITO").getStringValue();
                    value = value.add((suma.compareTo(recordDebitCredit) == 0) ? recordValue : recordValue
                            .multiply(new BigDecimal("-1")));
                } catch (Exception ex) {
                    TorravioLogger.getLogger().warn(ex.toString());
                }
            }
        }
        return value;
    }

}
