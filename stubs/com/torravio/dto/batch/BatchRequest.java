package com.torravio.dto.batch;

import java.io.Serializable;
import java.sql.Date;

/** Stand-in for the core system's BatchRequest: the parameters of a batch run (company, accounting dates, transaction, account), written from this module's callers. */
public class BatchRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer company;
    private Date accountingdate;
    private Date previousaccountingdate;
    private Date nextaccountingdate;
    private String subsystem;
    private String transactionSubsystem;
    private String transactionCode;
    private String transactionversion;
    private String account;

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public Date getAccountingdate() {
        return accountingdate;
    }

    public void setAccountingdate(Date accountingdate) {
        this.accountingdate = accountingdate;
    }

    public Date getPreviousaccountingdate() {
        return previousaccountingdate;
    }

    public void setPreviousaccountingdate(Date previousaccountingdate) {
        this.previousaccountingdate = previousaccountingdate;
    }

    public Date getNextaccountingdate() {
        return nextaccountingdate;
    }

    public void setNextaccountingdate(Date nextaccountingdate) {
        this.nextaccountingdate = nextaccountingdate;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public String getTransactionSubsystem() {
        return transactionSubsystem;
    }

    public void setTransactionSubsystem(String transactionSubsystem) {
        this.transactionSubsystem = transactionSubsystem;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getTransactionversion() {
        return transactionversion;
    }

    public void setTransactionversion(String transactionversion) {
        this.transactionversion = transactionversion;
    }

    /** The account a per-account step works on. */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
