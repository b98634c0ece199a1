/*
 * Creates, updates or expires the ledger accounts derived from one basic account number across a
 * company's branches, offices and areas, as a Runnable with its own session and transaction. The
 * constructor reads the operation code CASO and the template account fields from the first tc0
 * record. run then performs one of five operations and commits or rolls back all of its writes
 * together. The save operations cut the account down to the text before its first hyphen and
 * append the branch and office as three-digit hex codes. For each resulting number they make sure
 * a Taccountid, a Taccount keyed on DEFAULT_EXPIRY_TIMESTAMP carrying the template fields, and a
 * Tsubaccountid exist.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountid;
import com.torravio.hb.persistence.acco.TaccountidKey;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.acco.TsubaccountidKey;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Creacion de cuentas por Agencia, Sucursal o todo el Banco
 * 
 */
public class RegisterAccountBranchesThread implements Runnable {
    private static final String UNCHECKED = "unchecked";
    private static final String FHASTA = "fhasta";

    /**
     * Request being processed; it supplies the company for every query and key, and the tables
     * each operation reads.
     */
    private Detail detail;

    /**
     * Full account number from tc0; the save and expire operations use only the part before its
     * first hyphen, held in basicAccount.
     */
    private String account;

    private String accountName;

    private String accountCurrency;

    private String accountStatus;

    private String accountSubsystem;

    /**
     * Only applied when a new Taccountid is created; an existing Taccountid keeps its type.
     */
    private String accountType;

    private String accountProductGroup;

    /**
     * Not set by the constructor: each operation that needs it assigns it through
     * getBasicAccountNumber before manageOffices or manageBranches append codes to it.
     */
    private String basicAccount;

    /**
     * Compared as text in run: "1" saveAccountsStepByStep, "2" saveAccountsByAllBank, "3"
     * saveAccountsByDepartment, "4" expireAccounts, "5" modifyAccountsStepByStep; any other value
     * commits a transaction with no writes.
     */
    private String caso;

    /**
     * Set to "1" once saveAccountsStepByStep meets a non-empty tc1 table; if it stays "0", that
     * method hands the whole request to MaintenanceProcessor instead.
     */
    private String tc1Found = "0";

    /**
     * Area codes of one office, limited to rows whose fhasta equals the default expiry timestamp.
     */
    private static final String HQL_DEPARTMENTS = "select t.pk.carea "
                                                + "from com.torravio.hb.persistence.loc.Tbranchofficearea t "
                                                + "where t.pk.coficina = :office and t.pk.csucursal = :branch and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta";

    /**
     * Office codes of one branch; unlike the branch and area lookups it has no fhasta condition.
     */
    private static final String HQL_OFFICES = "select t.pk.coficina "
                                              + "from com.torravio.hb.persistence.loc.Tbranchoffice t "
                                              + "where t.pk.csucursal = :branch and t.pk.cpersona_compania = :company";

    private static final String HQL_BRANCHES = "select t.pk.csucursal "
                                               + "from com.torravio.hb.persistence.loc.Tbranch t "
                                               + "where t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta";

    /**
     * Highest account number starting with a given prefix, read by getSequence.
     */
    private static final String HQL_SEQUENCE = "select max(t.pk.ccuenta) "
                                               + "from com.torravio.hb.persistence.acco.Taccount t "
                                               + "where t.pk.fhasta=:fhasta and t.pk.ccuenta like :ccuenta and t.pk.cpersona_compania=:cia";

    /**
     * The LIKE parameter gets a trailing %, so this is a prefix match on the account number.
     */
    private static final String HQL_ACCOUNTS_EXPIRE = "from com.torravio.hb.persistence.acco.Taccount t "
                                                      + "where t.pk.fhasta=:fhasta and t.pk.ccuenta like :ccuenta and t.pk.cpersona_compania=:cia";

    /**
     * Everything is read from the request here, in the caller's thread, so an empty tc0 table
     * throws before any session is opened.
     */
    public RegisterAccountBranchesThread(Detail detail) throws Exception {
        this.detail = detail;
        this.caso = detail.findFieldByNameCreate("CASO").getStringValue();

        fillValues();
    }

    public void run() {
        try {
            // The session is placed on Helper, and every getBean, saveOrUpdate and expire call
            // below goes through Helper, so this must happen before the operation is chosen.
            Helper.setSession(HbSession.getInstance().openSession());
            Helper.beginTransaction();

            // CASO holds a single value, so at most one of these independent checks matches and
            // its writes share this one transaction.
            if ("1".equals(this.caso)) {
                saveAccountsStepByStep();
            }
            if ("2".equals(this.caso)) {
                saveAccountsByAllBank();
            }
            if ("3".equals(this.caso)) {
                saveAccountsByDepartment();
            }
            if ("4".equals(this.caso)) {
                expireAccounts();
            }
            if ("5".equals(this.caso)) {
                modifyAccountsStepByStep();
            }
            // Reached only when the chosen operation returns normally; any exception skips the
            // commit.
            Helper.commitTransaction();
        } catch (Exception ex) {
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            try {
                Helper.rollbackTransaction();
            } catch (Exception ex1) {
                logger.log(Level.SEVERE, ex1.getMessage(), ex1);
            }
        } finally {
            // Runs after both commit and rollback.
            Helper.closeSession();
        }
    }

    /**
     * Only the first tc0 record is read; its values are the template copied onto every account the
     * save operations write, and iterator().next() throws NoSuchElementException when tc0 has no
     * records.
     */
    private void fillValues() {
        Table table = this.detail.findTableByAlias("tc0");
        Record record = table.getRecords().iterator().next();

        this.account = record.findFieldByName("CCUENTA").getStringValue();
        this.accountName = record.findFieldByName("NOMBRECUENTA").getStringValue();
        this.accountCurrency = record.findFieldByName("CMONEDA").getStringValue();
        this.accountStatus = record.findFieldByName("CESTATUSCUENTA").getStringValue();
        this.accountSubsystem = record.findFieldByName("CSUBSISTEMA").getStringValue();
        this.accountProductGroup = record.findFieldByName("CGRUPOPRODUCTO").getStringValue();
        this.accountType = record.findFieldByName("CTIPOCUENTA").getStringValue();
    }

    /**
     * Area codes come back as strings and are stored unchanged through setCarea; an office with no
     * areas gives an empty result, which verifyDepartments turns into flag 1.
     */
    @SuppressWarnings(UNCHECKED)
    private List<String> getDepartments(Integer branch, Integer office) throws Exception {
        UtilHB utilHB = new UtilHB(HQL_DEPARTMENTS);
        utilHB.setInteger("office", office);
        utilHB.setInteger("branch", branch);
        utilHB.setInteger("company", this.detail.getCompany());
        utilHB.setTimestamp(FHASTA, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return utilHB.getList(false);
    }

    /**
     * An empty result makes verifyOffices return 2, the only case in which manageBranches writes a
     * branch-level account.
     */
    @SuppressWarnings(UNCHECKED)
    private List<Integer> getOffices(Integer branch) throws Exception {
        UtilHB utilHB = new UtilHB(HQL_OFFICES);
        utilHB.setInteger("branch", branch);
        utilHB.setInteger("company", this.detail.getCompany());

        return utilHB.getList(false);
    }

    /**
     * Supplies the outer loop of saveAccountsByAllBank.
     */
    @SuppressWarnings(UNCHECKED)
    private List<Integer> getBranches() throws Exception {
        UtilHB utilHB = new UtilHB(HQL_BRANCHES);
        utilHB.setInteger("company", this.detail.getCompany());
        utilHB.setTimestamp(FHASTA, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return utilHB.getList(false);
    }

    /**
     * Acts only when bandera is 2, meaning the branch had no offices; it then writes one account
     * numbered basicAccount plus the branch in hex, with no office or area. Example: basic "1101"
     * and branch 26 give "1a", padded to "01a", account "110101a".
     */
    private void manageBranches(Integer bandera, Integer branch) throws Exception {
        String newAccount;
        if (bandera.intValue() == 2) {
            Integer subcuenta = 0;

            // Pads the hex code on the left to three characters, for example 3 becomes "003";
            // above 4095 the hex code is longer than three, StringUtils.repeat with a negative
            // count returns an empty string, and the code is used unpadded.
            String branchHex = Integer.toHexString(branch);
            branchHex = StringUtils.repeat("0", 3 - branchHex.length()) + branchHex;
            newAccount = this.basicAccount + branchHex;

            // The Taccountid is created only if absent, while the Taccount below is created only
            // if absent but always overwritten with the template fields, so running again updates
            // rows instead of duplicating them.
            TaccountidKey accountidKey = new TaccountidKey(newAccount, this.detail.getCompany());
            Taccountid taccountid = (Taccountid) Helper.getBean(Taccountid.class, accountidKey);
            if (taccountid == null) {
                taccountid = new Taccountid(accountidKey, this.accountType);
                Helper.saveOrUpdate(taccountid);
            }

            // The key carries DEFAULT_EXPIRY_TIMESTAMP as fhasta, so only the current row for this
            // account number is looked up and updated.
            TaccountKey accountKey = new TaccountKey(newAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.detail
            .getCompany());
            Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
            if (taccount == null) {
                taccount = new Taccount(accountKey, ApplicationDates.getDBTimestamp(), newAccount, newAccount);
            }

            taccount.setNombrecuenta(this.accountName);
            taccount.setCmoneda(this.accountCurrency);
            taccount.setCestatuscuenta(this.accountStatus);
            taccount.setCsubsistema(this.accountSubsystem);
            taccount.setCgrupoproducto(this.accountProductGroup);
            // cuentaanterior ties every generated account back to the basic number it was built
            // from.
            taccount.setCuentaanterior(this.basicAccount);
            taccount.setCsucursal(branch);
            Helper.saveOrUpdate(taccount);

            // Subaccount 0 is always used here; only the tc1-driven operations take the number
            // from TSUBCUENTASID.
            TsubaccountidKey subaccountKey = new TsubaccountidKey(newAccount, this.detail.getCompany(), subcuenta);
            Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class, subaccountKey);
            if (subaccountid == null) {
                subaccountid = new Tsubaccountid(subaccountKey);
                Helper.saveOrUpdate(subaccountid);
            }
            bandera = 0;
        }
    }

    /**
     * Writes one account per area of the office, numbered basicAccount plus branch hex plus office
     * hex, for example "1101" + "01a" + "003" for branch 26 and office 3. An office with no areas
     * gets nothing here; saveAccountsByAllBank writes that office's account itself.
     */
    private void manageOffices(Integer branch, Integer office) throws Exception {
        String newAccount;
        List<String> allDepartments = getDepartments(branch, office);
        for (String department : allDepartments) {
            String branchHex = Integer.toHexString(branch);
            branchHex = StringUtils.repeat("0", 3 - branchHex.length()) + branchHex;
            String officeHex = Integer.toHexString(office);
            officeHex = StringUtils.repeat("0", 3 - officeHex.length()) + officeHex;
            newAccount = this.basicAccount + branchHex + officeHex;

            Integer subcuenta = 0;
            TaccountidKey accountidKey = new TaccountidKey(newAccount, this.detail.getCompany());
            Taccountid taccountid = (Taccountid) Helper.getBean(Taccountid.class, accountidKey);
            if (taccountid == null) {
                taccountid = new Taccountid(accountidKey, this.accountType);
                Helper.saveOrUpdate(taccountid);
            }

            TaccountKey accountKey = new TaccountKey(newAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.detail
            .getCompany());
            Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
            if (taccount == null) {
                taccount = new Taccount(accountKey, ApplicationDates.getDBTimestamp(), newAccount, newAccount);
            }

            taccount.setNombrecuenta(this.accountName);
            taccount.setCmoneda(this.accountCurrency);
            taccount.setCestatuscuenta(this.accountStatus);
            taccount.setCsubsistema(this.accountSubsystem);
            taccount.setCgrupoproducto(this.accountProductGroup);
            taccount.setCarea(department);
            taccount.setCoficina(office);
            taccount.setCsucursal(branch);
            taccount.setCuentaanterior(this.basicAccount);
            Helper.saveOrUpdate(taccount);

            TsubaccountidKey subaccountKey = new TsubaccountidKey(newAccount, this.detail.getCompany(), subcuenta);
            Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class, subaccountKey);
            if (subaccountid == null) {
                subaccountid = new Tsubaccountid(subaccountKey);
                Helper.saveOrUpdate(subaccountid);
            }
        }
    }

    /**
     * Case 1: writes one account per tc1 record, using the branch, office and area given in the
     * record. The subaccount number is read from the first TSUBCUENTASID record in the same pass
     * over the tables, so it applies only if that table is visited before tc1; otherwise 0 is
     * used.
     */
    private void saveAccountsStepByStep() throws Exception {
        // Reset at the start because the field is tested after the loop.
        this.tc1Found = "0";
        this.basicAccount = null;
        this.basicAccount = getBasicAccountNumber();
        Integer subcuenta = 0;
        for (Table table : this.detail.getTables()) {
            if (table.getName().equals("TSUBCUENTASID") && table.getRecordCount() > 0) {
                subcuenta = table.findRecordByNumber(0).findFieldByNameCreate("SUBCUENTA").getIntegerValue();
            }
            if (table.getAlias().equals("tc1") && table.getRecordCount() > 0) {
                this.tc1Found = "1";
                for (Record record : table.getRecords()) {
                    Integer branch = record.findFieldByName("CSUCURSAL").getIntegerValue();
                    String branchHex = Integer.toHexString(branch);
                    branchHex = StringUtils.repeat("0", 3 - branchHex.length()) + branchHex;

                    Integer office = record.findFieldByName("COFICINA").getIntegerValue();
                    String officeHex = Integer.toHexString(office);
                    officeHex = StringUtils.repeat("0", 3 - officeHex.length()) + officeHex;

                    String area = record.findFieldByName("CAREA").getStringValue();
                    // The area is stored on the account but takes no part in its number.
                    String newAccount = this.basicAccount + branchHex + officeHex;

                    TaccountidKey accountidKey = new TaccountidKey(newAccount, this.detail.getCompany());
                    Taccountid taccountid = (Taccountid) Helper.getBean(Taccountid.class, accountidKey);
                    if (taccountid == null) {
                        taccountid = new Taccountid(accountidKey, this.accountType);
                        Helper.saveOrUpdate(taccountid);
                    }

                    TaccountKey accountKey = new TaccountKey(newAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.detail
                    .getCompany());
                    Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
                    if (taccount == null) {
                        taccount = new Taccount(accountKey, ApplicationDates.getDBTimestamp(), newAccount, newAccount);
                    }

                    taccount.setNombrecuenta(this.accountName);
                    taccount.setCmoneda(this.accountCurrency);
                    taccount.setCestatuscuenta(this.accountStatus);
                    taccount.setCsubsistema(this.accountSubsystem);
                    taccount.setCgrupoproducto(this.accountProductGroup);
                    taccount.setCarea(area);
                    taccount.setCoficina(office);
                    taccount.setCsucursal(branch);
                    taccount.setCuentaanterior(this.basicAccount);
                    Helper.saveOrUpdate(taccount);

                    TsubaccountidKey subaccountKey = new TsubaccountidKey(newAccount, this.detail.getCompany(),
                                                                            subcuenta);
                    Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class, subaccountKey);
                    if (subaccountid == null) {
                        subaccountid = new Tsubaccountid(subaccountKey);
                        Helper.saveOrUpdate(subaccountid);
                    }
                }
            }

        }
        // No non-empty tc1 table was found, so the request is passed unchanged to
        // MaintenanceProcessor.executeNormal.
        if ("0".equals(this.tc1Found)) {
            MaintenanceProcessor mp = new MaintenanceProcessor();
            mp.executeNormal(this.detail);
        }

    }

    /**
     * Case 5: for every tc0 record, changes only the name and status of the current row of that
     * account; numbers with no such row are skipped without error, and no account is ever created
     * here.
     */
    private void modifyAccountsStepByStep() throws Exception {
        String ccuenta;
        String nombrecuenta;
        String cestatuscuenta;
        for (Table table : this.detail.getTables()) {
            if (table.getAlias().equals("tc0") && table.getRecordCount() > 0) {
                for (Record record : table.getRecords()) {
                    ccuenta = record.findFieldByName("CCUENTA").getStringValue();
                    TaccountKey accountKey = new TaccountKey(ccuenta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.detail
                    .getCompany());
                    Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
                    if (taccount != null) {
                        nombrecuenta = record.findFieldByNameCreate("NOMBRECUENTA").getStringValue();
                        cestatuscuenta = record.findFieldByNameCreate("CESTATUSCUENTA").getStringValue();

                        taccount.setNombrecuenta(nombrecuenta);
                        taccount.setCestatuscuenta(cestatuscuenta);
                        Helper.saveOrUpdate(taccount);
                    }
                }
            }
        }
    }

    // Parte de la cuenta anterior al primer guion
    private String getBasicAccountNumber() {
        // With no hyphen the whole account is returned; "1101-05" gives "1101", and a leading
        // hyphen gives an empty string.
        String accountTemp = this.account;
        for (int i = 0; i < this.account.length(); i++) {
            if (this.account.charAt(i) == '-') {
                accountTemp = this.account.substring(0, i);
                break;
            }
        }
        return accountTemp;
    }

    /**
     * Case 2: walks every branch and every office of the company. For each office, manageOffices
     * writes one account per area, and if the office has no areas (flag 1) the block below writes
     * a single office account with no area. After the office loop, bandera is still 2 only when
     * the branch had no offices, because each pass of that loop overwrites it with 0 or 1, and
     * only then does manageBranches write a branch account.
     */
    private void saveAccountsByAllBank() throws Exception {
        Integer bandera = 0;
        this.basicAccount = null;
        this.basicAccount = getBasicAccountNumber();
        // Always subaccount 0 in this case; TSUBCUENTASID is not read.
        Integer subcuenta = 0;
        for (Integer branch : getBranches()) {
            bandera = verifyOffices(branch);

            for (Integer office : getOffices(branch)) {
                bandera = verifyDepartments(branch, office);

                manageOffices(branch, office);

                // Flag 1: the office has no areas, so the office-level account is written here and
                // carea is never set on it.
                if (bandera.intValue() == 1) {
                    String branchHex = Integer.toHexString(branch);
                    branchHex = StringUtils.repeat("0", 3 - branchHex.length()) + branchHex;
                    String officeHex = Integer.toHexString(office);
                    officeHex = StringUtils.repeat("0", 3 - officeHex.length()) + officeHex;
                    String newAccount = this.basicAccount + branchHex + officeHex;

                    TaccountidKey accountidKey = new TaccountidKey(newAccount, this.detail.getCompany());
                    Taccountid taccountid = (Taccountid) Helper.getBean(Taccountid.class, accountidKey);
                    if (taccountid == null) {
                        taccountid = new Taccountid(accountidKey, this.accountType);
                        Helper.saveOrUpdate(taccountid);
                    }

                    TaccountKey accountKey = new TaccountKey(newAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.detail
                    .getCompany());
                    Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
                    if (taccount == null) {
                        taccount = new Taccount(accountKey, ApplicationDates.getDBTimestamp(), newAccount, newAccount);
                    }

                    taccount.setNombrecuenta(this.accountName);
                    taccount.setCmoneda(this.accountCurrency);
                    taccount.setCestatuscuenta(this.accountStatus);
                    taccount.setCsubsistema(this.accountSubsystem);
                    taccount.setCgrupoproducto(this.accountProductGroup);
                    taccount.setCoficina(office);
                    taccount.setCsucursal(branch);
                    taccount.setCuentaanterior(this.basicAccount);
                    Helper.saveOrUpdate(taccount);

                    TsubaccountidKey subaccountKey = new TsubaccountidKey(newAccount, this.detail.getCompany(),
                                                                            subcuenta);

                    Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class, subaccountKey);
                    if (subaccountid == null) {
                        subaccountid = new Tsubaccountid(subaccountKey);
                        Helper.saveOrUpdate(subaccountid);
                    }
                    bandera = 0;
                }
            }
            // Acts only if bandera still holds the 2 from verifyOffices.
            manageBranches(bandera, branch);
        }
        bandera = 0;
    }

    /**
     * Returns 1 when the office has no areas and 0 otherwise; saveAccountsByAllBank tests for 1.
     */
    private Integer verifyDepartments(Integer branch, Integer office) throws Exception {
        Integer bandera = 0;
        if (getDepartments(branch, office).isEmpty()) {
            bandera = 1;
        }
        return bandera;
    }

    /**
     * Returns 2 when the branch has no offices and 0 otherwise; manageBranches acts only on 2.
     */
    private Integer verifyOffices(Integer branch) throws Exception {
        Integer bandera = 0;
        if (getOffices(branch).isEmpty()) {
            bandera = 2;
        }
        return bandera;
    }

    /**
     * Case 3: from each tc1 record only the branch and office are taken, and one account is
     * written for each area the database lists for that office. An office with no areas gets
     * nothing, and unlike case 1 an empty or absent tc1 writes nothing and does not fall back to
     * MaintenanceProcessor.
     */
    private void saveAccountsByDepartment() throws Exception {
        this.basicAccount = null;
        this.basicAccount = getBasicAccountNumber();
        Integer subcuenta = 0;
        for (Table table : this.detail.getTables()) {
            if (table.getName().equals("TSUBCUENTASID") && table.getRecordCount() > 0) {
                subcuenta = table.findRecordByNumber(0).findFieldByNameCreate("SUBCUENTA").getIntegerValue();
            }
            if (table.getAlias().equals("tc1")) {
                for (Record record : table.getRecords()) {
                    Integer branch = record.findFieldByName("CSUCURSAL").getIntegerValue();
                    String branchHex = Integer.toHexString(branch);
                    branchHex = StringUtils.repeat("0", 3 - branchHex.length()) + branchHex;
                    Integer office = record.findFieldByName("COFICINA").getIntegerValue();
                    String officeHex = Integer.toHexString(office);
                    officeHex = StringUtils.repeat("0", 3 - officeHex.length()) + officeHex;

                    List<String> departments = getDepartments(branch, office);
                    if (!departments.isEmpty()) {
                        for (String department : departments) {
                            String newAccount = this.basicAccount + branchHex + officeHex;

                            TaccountidKey accountidKey = new TaccountidKey(newAccount, this.detail.getCompany());
                            Taccountid taccountid = (Taccountid) Helper.getBean(Taccountid.class, accountidKey);
                            if (taccountid == null) {
                                taccountid = new Taccountid(accountidKey, this.accountType);
                                Helper.saveOrUpdate(taccountid);
                            }

                            TaccountKey accountKey = new TaccountKey(newAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                                                                        this.detail.getCompany());
                            Taccount taccount = (Taccount) Helper.getBean(Taccount.class, accountKey);
                            if (taccount == null) {
                                taccount = new Taccount(accountKey, ApplicationDates.getDBTimestamp(), newAccount,
                                                        newAccount);
                            }

                            taccount.setNombrecuenta(this.accountName);
                            taccount.setCmoneda(this.accountCurrency);
                            taccount.setCestatuscuenta(this.accountStatus);
                            taccount.setCsubsistema(this.accountSubsystem);
                            taccount.setCgrupoproducto(this.accountProductGroup);
                            taccount.setCarea(department);
                            taccount.setCoficina(office);
                            taccount.setCsucursal(branch);
                            taccount.setCuentaanterior(this.basicAccount);
                            Helper.saveOrUpdate(taccount);

                            TsubaccountidKey subaccountKey = new TsubaccountidKey(newAccount, this.detail.getCompany(),
                                                                                    subcuenta);
                            Tsubaccountid subaccountid = (Tsubaccountid) Helper.getBean(Tsubaccountid.class,
                                                                                        subaccountKey);
                            if (subaccountid == null) {
                                subaccountid = new Tsubaccountid(subaccountKey);
                                Helper.saveOrUpdate(subaccountid);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number after the first hyphen of the highest matching account, plus one: a
     * maximum of "1101-07" gives 7 + 1 = 8. No match, or a maximum with no hyphen, gives 0, and a
     * non-numeric suffix throws NumberFormatException.
     */
    private Integer getSequence(String ccuenta) throws Exception {
        UtilHB utilHB = new UtilHB(HQL_SEQUENCE);
        utilHB.setString("ccuenta", ccuenta + "%");
        utilHB.setInteger("cia", this.detail.getCompany());
        utilHB.setTimestamp(FHASTA, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        if (utilHB.getObject() != null) {
            String accountAux = utilHB.getObject().toString();

            for (int i = 0; i < accountAux.length(); i++) {
                if (accountAux.charAt(i) == '-') {
                    return Integer.parseInt(accountAux.substring(i + 1)) + 1;
                }
            }
        }
        return 0;
    }

    /**
     * With "1101" this matches "1101" itself, generated numbers such as "110101a003", and any
     * other current account whose number starts with those characters.
     */
    @SuppressWarnings(UNCHECKED)
    private List<Taccount> getAccountsExpire(String ccuenta) throws Exception {
        UtilHB utilHB = new UtilHB(HQL_ACCOUNTS_EXPIRE);
        utilHB.setString("ccuenta", ccuenta + "%");
        utilHB.setInteger("cia", this.detail.getCompany());
        utilHB.setTimestamp(FHASTA, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        return utilHB.getList(false);
    }

    /**
     * Case 4: passes every current account whose number starts with the basic number to
     * Helper.expire, both the basic account and every branch or office account built from it.
     */
    private void expireAccounts() throws Exception {
        this.basicAccount = null;
        this.basicAccount = getBasicAccountNumber();
        List<Taccount> accountExpire = getAccountsExpire(this.basicAccount);

        if (!accountExpire.isEmpty()) {
            for (Taccount accountExp : accountExpire) {
                Helper.expire(accountExp);
            }
        }
    }
}
