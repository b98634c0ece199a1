/*
 * For each new account record in TCUENTA, looks up the company's current accounts with the same
 * number or with that number plus a dash suffix. A record whose branch and office already exist is
 * refused. Otherwise, if the number is taken, the account is renamed with the next free suffix.
 * executeNormal selects the records and sets the company field used by the query.
 * updateAccountNumber asks verifyDuplicate for the suffix and writes the new number into the
 * account record and into the TSUBCUENTASID record with the same record number.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

public class ValidateDuplicateAccount extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;
    /**
     * Matches the exact number and any number beginning with the number plus "-", among rows valid
     * until the default expiry timestamp.
     */
    private static final String HQL_ACCOUNT = "from com.torravio.hb.persistence.acco.Taccount p "
            + "where (p.pk.ccuenta = :ccuenta or p.pk.ccuenta like :ccuental) "
            + "and p.pk.fhasta=:fhasta and p.pk.cpersona_compania=:compania ";
    private Integer company;

    @Override
    public Detail executeNormal(Detail detail) throws Exception {
        Table tblDetail = detail.findTableByName("TCUENTA");
        Table subaccountTable = detail.findTableByName("TSUBCUENTASID");
        if (tblDetail != null) {
            this.company = detail.getCompany();
            for (Record record : tblDetail.getRecords()) {
                // Only records without a VERSIONCONTROL field are renumbered.
                if (!isExpiredRecord(record) && record.findFieldByName("VERSIONCONTROL") == null) {
                    // The subaccount row is paired by record number, so TSUBCUENTASID must be
                    // present whenever TCUENTA has such records.
                    Record subaccountRecord = subaccountTable.findRecordByNumber(record.getNumber());
                    this.updateAccountNumber(record, subaccountRecord);
                }
            }
        }
        return detail;
    }

    private Integer verifyDuplicate(String account, Integer branch, Integer office) throws Exception {
        // -1 stands for no existing row. With existing "100" and "100-2" the maximum is 2 and 3 is
        // returned. With no rows 0 is returned.
        Integer number = -1;
        UtilHB util = new UtilHB(HQL_ACCOUNT);
        util.setString("ccuenta", account);
        util.setString("ccuental", account + "-%");
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        util.setInteger("compania", this.company);
        List<Taccount> accounts = util.getList(false);
        for (Taccount acc : accounts) {
            String currentAccount = acc.getPk().getCcuenta();
            if (currentAccount.contains("-")) {
                // The text after the first dash is parsed as the suffix number.
                number = Math.max(number, Integer.parseInt(currentAccount.substring(
                        currentAccount.indexOf('-') + 1, currentAccount.length())));
            } else {
                // The unsuffixed base row counts as suffix 0, whatever the order of rows.
                number = Math.max(number, 0);
            }
            Integer suc = acc.getCsucursal();
            Integer ofi = acc.getCoficina();
            // The same branch and office under any matching number is a duplicate. Both values are
            // compared with compareTo, so neither may be null.
            if (suc.compareTo(branch) == 0 && ofi.compareTo(office) == 0) {
                throw new TorravioException(
                        "ACC001",
                        "LA CUENTA {0} CON SUCURSAL {1} Y OFICINA {2} YA EXISTE",
                        new Object[] {
                                acc.getPk().getCcuenta(), suc, ofi
                });
            }
        }
        return number + 1;
    }

    private void updateAccountNumber(Record record, Record subaccountRecord) throws Exception {
        String ccuenta = record.findFieldByName("CCUENTA").getStringValue();
        Integer sucursal = record.findFieldByName("CSUCURSAL").getIntegerValue();
        Integer oficina = record.findFieldByName("COFICINA").getIntegerValue();
        Integer nextAccount = verifyDuplicate(ccuenta, sucursal, oficina);
        // Zero means no account with this number exists, so the entered number is kept.
        if (nextAccount != 0) {
            String numero = ccuenta + "-" + nextAccount;
            record.findFieldByName("CCUENTA").setValue(numero);
            record.findFieldByName("CUENTAANTERIOR").setValue(numero);
            record.findFieldByName("CUENTAINTERBANCARIA").setValue(numero);
            subaccountRecord.findFieldByName("CCUENTA").setValue(numero);
        }
    }

    private Boolean isExpiredRecord(Record record) {
        Boolean expired = false;
        Field control = record.findFieldByName("VERSIONCONTROL");
        // -1 in VERSIONCONTROL marks the record as expired.
        if (control != null && control.getIntegerValue() == -1) {
            expired = true;
        }
        return expired;
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
