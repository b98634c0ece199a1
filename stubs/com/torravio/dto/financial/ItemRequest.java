package com.torravio.dto.financial;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's ItemRequest: one posting line of a FinancialRequest, written from this module's callers. */
public class ItemRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer code;
    private Integer company;
    private String account;
    private Integer subaccount;
    private BigDecimal amount;
    private String currency;
    private String debitcredit;
    private boolean repeating;
    private String accountingcode;
    private String area;
    private Integer accountbranch;
    private Integer accountoffice;
    private String accountstatus;
    private BigDecimal exchangerate;
    private BigDecimal officialamount;
    private String category;
    private String balancegroup;
    private boolean accountantautomaticaccount;
    private Integer destinybranch;
    private Integer destinyoffice;
    private java.sql.Date expirationdate;
    private boolean closeYear;

    public ItemRequest(Integer code, Integer company, String account, Integer subaccount, BigDecimal amount,
            String currency) {
        this.code = code;
        this.company = company;
        this.account = account;
        this.subaccount = subaccount;
        this.amount = amount;
        this.currency = currency;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCompany() {
        return company;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSubaccount() {
        return subaccount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAccountcurrency(String currency) {
        this.currency = currency;
    }

    public String getDebitcredit() {
        return debitcredit;
    }

    public void setDebitcredit(String debitcredit) {
        this.debitcredit = debitcredit;
    }

    /** Allows the same account more than once in the request. */
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public String getAccountingcode() {
        return accountingcode;
    }

    public void setAccountingcode(String accountingcode) {
        this.accountingcode = accountingcode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getAccountbranch() {
        return accountbranch;
    }

    public void setAccountbranch(Integer accountbranch) {
        this.accountbranch = accountbranch;
    }

    public Integer getAccountoffice() {
        return accountoffice;
    }

    public void setAccountoffice(Integer accountoffice) {
        this.accountoffice = accountoffice;
    }

    public String getAccountstatus() {
        return accountstatus;
    }

    public void setAccountstatus(String accountstatus) {
        this.accountstatus = accountstatus;
    }

    public java.sql.Date getExpirationdate() {
        return expirationdate;
    }

    /** The maturity of the balance the item posts to. */
    public void setExpirationdate(java.sql.Date expirationdate) {
        this.expirationdate = expirationdate;
    }

    /** Marks an item of the year-end close. */
    public void setCloseYear(boolean closeYear) {
        this.closeYear = closeYear;
    }

    public BigDecimal getExchangerate() {
        return exchangerate;
    }

    public void setExchangerate(BigDecimal exchangerate) {
        this.exchangerate = exchangerate;
    }

    /** The amount in the official currency; when null, the amount at the exchange rate. */
    public BigDecimal getOfficialamount() {
        return officialamount;
    }

    public void setOfficialamount(BigDecimal officialamount) {
        this.officialamount = officialamount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBalancegroup() {
        return balancegroup;
    }

    public void setBalancegroup(String balancegroup) {
        this.balancegroup = balancegroup;
    }

    /** The accounting code is resolved from the category and balance group. */
    public boolean isAccountantautomaticaccount() {
        return accountantautomaticaccount;
    }

    public void setAccountantautomaticaccount(boolean accountantautomaticaccount) {
        this.accountantautomaticaccount = accountantautomaticaccount;
    }

    public Integer getDestinybranch() {
        return destinybranch;
    }

    public void setDestinybranch(Integer destinybranch) {
        this.destinybranch = destinybranch;
    }

    public Integer getDestinyoffice() {
        return destinyoffice;
    }

    public void setDestinyoffice(Integer destinyoffice) {
        this.destinyoffice = destinyoffice;
    }

    public ItemRequest cloneMe() {
        return (ItemRequest) SerializationUtils.clone(this);
    }
}
