package com.torravio.accounting.report;

import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.reports.ReportCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.ScrollableResults;

/**
 * Finds every category whose account codes, after their placeholders are filled in, contain the
 * requested accounting code. It returns those categories as an OR condition in R_QUERY.
 */
public class FillWildcardCodes implements ReportCommand {

    private String accountingCode;
    private List<String> accountingCodes;
    private List<String> expandedCodes;
    private List<String> categories;

    private static final String HQL_ACCOUNTINGCODES = "select distinct t.codigocontable from com.torravio.hb.persistence.fin.Tcategorydetail t where "
            + "t.pk.categoria = :category and t.pk.cgrupobalance = :balanceGroup "
            + "and t.pk.cpersona_compania = :company";

    private static final String HQL_CATEGORIES = "select cd.pk.categoria, cd.pk.cgrupobalance from com.torravio.hb.persistence.fin.Tcategorydetail"
            + " cd where cd.codigocontable like :accountingCode and cd.pk.cpersona_compania = :company";

    private static final String HQL_COMPLETE = "select distinct pk.codigocontable from com.torravio.hb.persistence.";

    @Override
    public Detail preReport(Detail pDetail) throws Exception {
        this.accountingCode = pDetail.findFieldByName("CODIGOCONTABLE").getStringValue();
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_CATEGORIES);
        utilHB.setInteger("company", pDetail.getCompany());
        // Candidates are narrowed to category details whose code starts with the same first
        // character. An empty CODIGOCONTABLE would throw here.
        utilHB.setString("accountingCode", accountingCode.substring(0, 1) + "%");
        ScrollableResults sr = utilHB.getScroll();
        this.categories = new ArrayList<>();
        try {
            while (sr.next()) {
                String category = sr.getString(0);
                String balanceGroup = sr.getString(1);
                if (isAccountingCodeFromCategory(category, balanceGroup, pDetail.getCompany())) {
                    // The pair is stored as "category:balanceGroup" and split again on ':' later, so a
                    // ':' inside a value would break that split.
                    this.categories.add(category + ":" + balanceGroup);
                }
            }
        } finally {
            sr.close();
        }
        pDetail.findFieldByNameCreate("R_QUERY").setValue(getCategoriesQuery());
        pDetail.findFieldByNameCreate("R_CODIGOCONTABLE").setValue(this.accountingCode);
        return pDetail;
    }

    @Override
    public Detail postReport(Detail pDetail) throws Exception {
        return pDetail;
    }

    /**
     * Complete all wildcard included
     *
     * @param wildcard placeholder to replace in each accounting code
     * @param table entity holding the replacement values
     * @param pk whether the accounting code is part of the entity key
     */
    private void complete(String wildcard, String table, Boolean pk) {
        UtilHB utilHB = new UtilHB();
        String query = HQL_COMPLETE + table;
        if (!pk) {
            // Tables whose code is not part of the key are queried on the plain codigocontable
            // property.
            query = query.replace("pk.", "");
        }
        utilHB.setSentence(query);
        List<String> result = utilHB.getList(Boolean.FALSE);
        for (String acc : accountingCodes) {
            if (acc.indexOf(wildcard) < 0) {
                expandedCodes.add(acc);
            } else {
                for (String code : result) {
                    expandedCodes.add(acc.replace(wildcard, code));
                }
            }
        }
        cleanLists();
    }

    private void cleanLists() {
        // If no codes were produced, for example because the category had none, accountingCodes
        // is kept as it was.
        if (!expandedCodes.isEmpty()) {
            accountingCodes.clear();
            accountingCodes = new ArrayList<>(expandedCodes);
            expandedCodes.clear();
        }
    }

    /**
     * Get AccountingCode list by category
     *
     * @param category
     * @param balanceGroup
     * @param company
     * @return accounting codes of the category
     */
    private List<String> getAccountingCodesByCategory(String category, String balanceGroup, Integer company) {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_ACCOUNTINGCODES);
        utilHB.setString("category", category);
        utilHB.setInteger("company", company);
        utilHB.setString("balanceGroup", balanceGroup);
        return utilHB.getList();
    }

    /**
     * Get a DYNAMIC QUERY to search all categories included categories for a
     * accounting code
     *
     * @return condition joined with "or", or empty if there are no categories
     */
    private String getCategoriesQuery() {
        String query = "";
        for (String category : this.categories) {
            String[] cat = category.split(":");
            query += " (cd.categoria='" + cat[0] + "' and cd.cgrupobalance='" + cat[1] + "') or";
        }
        // Drops the trailing " or" (3 characters) added after the last condition.
        query = query.compareTo("") != 0 ? query.substring(0, query.length() - 3) : "";
        return query;
    }

    /**
     * Validate if accountingCode pertains to a category
     *
     * @param category CATEGORY
     * @param balanceGroup BALANCE GROUP
     * @param company COMPANY
     * @return true if the accounting code is found among the expanded codes
     */
    private Boolean isAccountingCodeFromCategory(String category, String balanceGroup, Integer company) {
        Boolean result = false;
        this.accountingCodes = getAccountingCodesByCategory(category, balanceGroup, company);
        this.expandedCodes = new ArrayList<>();
        // The placeholders are replaced in this fixed order. A shorter placeholder replaced
        // earlier can alter text that a later one would match.
        complete("EE", "gene.Tstatusaccountaccoutingcode", false);
        complete("CC", "gene.Tclassificationaccountingcode", false);
        complete("PPPP", "gene.Tclassificationrange", false);
        complete("MM", "gene.Tcurrencyaccountingcode", false);
        complete("AA", "gene.Tcodeaccountinggroup", false);
        complete("GG", "prod.Tproductgroupsaccoutingcode", false);
        complete("PR", "prod.Tproductaccoutingcode", false);
        complete("TE", "gene.Tenterprisetypeaccoutingcode", false);
        complete("GAR", "prod.Tpropertyguarantee", false);
        complete("RES", "gene.Tresidenceaccoutingcode", false);
        complete("TT", "gene.Tvaluetitletypeaccoutingcode", true);
        complete("JJ", "gene.Tofficebranchaccountingcode", false);
        complete("EO", "fin.Toperaccountantcodeoperation", false);
        // The check is a substring test on the printed list, so a code that is only a prefix or
        // part of an expanded code also counts as a match.
        String codes = Arrays.toString(this.accountingCodes.toArray());
        if (codes.contains(accountingCode)) {
            result = true;
        }
        return result;
    }
}
