package com.torravio.dto.financial;

import java.math.BigDecimal;

/** Stand-in for the core system's ItemRequest: one posting line of a FinancialRequest, written from this module's callers. */
public class ItemRequest {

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

    public BigDecimal getExchangerate() {
        return exchangerate;
    }

    public void setExchangerate(BigDecimal exchangerate) {
        this.exchangerate = exchangerate;
    }
}
