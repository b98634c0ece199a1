/*
 * Builds the inter-branch balance view for the caller's origin branch and office as of the FECHA
 * date. It lists the company's accounts whose code starts with "originBranch-originOffice-", reads
 * each account's inter-branch assets and liabilities, and files positive amounts under COBRAR
 * (assets) or PAGAR (liabilities). getRecord turns an account code into a record: it reads the
 * destination branch and office from the code and looks up their names through the Hibernate
 * session.
 */
package com.torravio.accounting.query;

import com.torravio.accounting.acco.AccountBalances;
import com.torravio.accounting.helper.AccountingHelper;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.loc.Tbranch;
import com.torravio.hb.persistence.loc.TbranchKey;
import com.torravio.hb.persistence.loc.Toffice;
import com.torravio.hb.persistence.loc.TofficeKey;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.StringTokenizer;

public class QueryBalanceInterBranch extends QueryCommand {

    private static final long serialVersionUID = 1l;

    public Detail execute(Detail detail) throws Exception {
        Table table = detail.findTableByAlias("TOFICINASSUCURSAL");
        Table tablepay = detail.findTableByAlias("PAGAR");
        Table tablecharge = detail.findTableByAlias("COBRAR");
        // TOFICINASSUCURSAL is fully emptied, while PAGAR and COBRAR only lose their empty records
        // before rows are appended to them.
        table.clearRecords();
        tablepay.clearEmptyRecords();
        tablecharge.clearEmptyRecords();
        Date fHasta = detail.findFieldByNameCreate("FECHA").getRealDateValue();
        // Origin prefix, e.g. branch 2 and office 5 give "2-5"; the lookup below appends "-%" so
        // it matches codes such as "2-5-3-7".
        String account = detail.getOriginBranch() + "-" + detail.getOriginOffice();
        List<Taccount> listAccounts = AccountingHelper.getInstance()
                .getAccounts(detail.getCompany().intValue(), account + "-%");
        // Repeating the prefix makes a four-part code ("2-5-2-5") whose destination is the origin
        // itself, so the office list always holds the own office with a zero balance, even when no
        // accounts match.
        Record record = getRecord(detail.getCompany(), account + "-" + account, BigDecimal.ZERO);
        table.addRecord(record);
        if (listAccounts == null || listAccounts.isEmpty())
            return detail;
        // A fresh BalanceData is installed on TransactionBalance before any AccountBalances is
        // built in the loop.
        TransactionBalance.setBalanceData(new BalanceData());
        for (Taccount taccount : listAccounts) {
            try {
                AccountBalances accountBalances = new AccountBalances(taccount, fHasta);
                BigDecimal amountAssets = accountBalances.getInterBranchAssets();
                BigDecimal amountLiabilities = accountBalances.getInterBranchLiabilities();
                // Only strictly positive amounts produce rows; zero or negative assets or
                // liabilities are skipped, and one account can add a row to both tables.
                if (amountAssets.compareTo(BigDecimal.ZERO) > 0) {
                    record = getRecord(detail.getCompany(), taccount.getPk().getCcuenta(), amountAssets);
                    tablecharge.addRecord(record);
                }
                if (amountLiabilities.compareTo(BigDecimal.ZERO) > 0) {
                    record = getRecord(detail.getCompany(), taccount.getPk().getCcuenta(), amountLiabilities);
                    tablepay.addRecord(record);
                }
            } catch (TorravioException e) {
                TorravioLogger.getLogger().warn(e.getMessage());
            }
        }
        return detail;
    }

    private Record getRecord(Integer compania, String cuenta, BigDecimal saldo) throws Exception {
        // Account code: originBranch-originOffice-destinationBranch-destinationOffice
        StringTokenizer st = new StringTokenizer(cuenta, "-");
        // The first two tokens (origin branch and office) are discarded; a code with fewer than
        // four "-" parts makes nextElement throw NoSuchElementException.
        st.nextElement();
        st.nextElement();
        String sucursalDestino = (String) st.nextElement();
        String oficinaDestino = (String) st.nextElement();
    
        Record record = new Record();
        Integer pCoficina = (Integer) BeanManager.convertObject(oficinaDestino, Integer.class);
        Integer pCsucursal = (Integer) BeanManager.convertObject(sucursalDestino, Integer.class);
        // The display fields keep the raw strings, while the Integer conversions are used only to
        // build the lookup keys.
        record.findFieldByNameCreate("CSUCURSAL").setValue(sucursalDestino);
        record.findFieldByNameCreate("COFICINA").setValue(oficinaDestino);

        // The key uses the default expiry timestamp, so the branch and office names come from the
        // row keyed with that expiry date.
        TbranchKey tbranchKey = new TbranchKey(pCsucursal, compania, FormatDates.getDefaultExpiryTimestamp());
        Tbranch tbranch = Helper.getSession().get(Tbranch.class, tbranchKey);
        record.findFieldByNameCreate("TSUCURSALES+NOMBRE").setValue(tbranch.getNombre());
        TofficeKey tofficeKey = new TofficeKey(pCoficina, compania, FormatDates.getDefaultExpiryTimestamp());
        Toffice toffice = Helper.getSession().get(Toffice.class, tofficeKey);
        record.findFieldByNameCreate("TOFICINAS+NOMBRE").setValue(toffice.getNombre());
        record.findFieldByNameCreate("TSALDOS+SALDOMONEDAOFICIAL").setValue(saldo);
        return record;
    }
}
