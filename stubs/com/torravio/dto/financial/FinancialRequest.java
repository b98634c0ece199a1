package com.torravio.dto.financial;

import com.torravio.dto.GeneralRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

/**
 * Stand-in for the core system's FinancialRequest: the posting request (who posts, for which transaction and
 * date, from which branch and office) and its items, written from this module's callers.
 */
public class FinancialRequest extends GeneralRequest {

    private static final long serialVersionUID = 1L;

    private String user;
    private java.sql.Date processdate;
    private Integer originBranch;
    private Integer originOffice;
    private String description;
    private String accountinNumber;
    private String messageId;
    private String messageIdReverse;
    private boolean calculateprovision = true;
    private String origintransactionsubsystem;
    private String origintransactioncode;
    private String origintransactionversion;
    private final List<ItemRequest> items = new ArrayList<ItemRequest>();

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public java.sql.Date getProcessdate() {
        return processdate;
    }

    public void setProcessdate(java.sql.Date processdate) {
        this.processdate = processdate;
    }

    public Integer getOriginBranch() {
        return originBranch;
    }

    public void setOriginBranch(Integer originBranch) {
        this.originBranch = originBranch;
    }

    public Integer getOriginOffice() {
        return originOffice;
    }

    public void setOriginOffice(Integer originOffice) {
        this.originOffice = originOffice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The voucher number the posting belongs to. */
    public String getAccountinNumber() {
        return accountinNumber;
    }

    public void setAccountinNumber(String accountinNumber) {
        this.accountinNumber = accountinNumber;
    }

    /** The message the movements are posted under; a new one when null. */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageIdReverse() {
        return messageIdReverse;
    }

    public void setMessageIdReverse(String messageIdReverse) {
        this.messageIdReverse = messageIdReverse;
    }

    /** Whether the posting calculates provisions; this stand-in calculates none. */
    public void setCalculateprovision(boolean calculateprovision) {
        this.calculateprovision = calculateprovision;
    }

    /** The transaction the posting originates from, when it posts for another one. */
    public void setOrigintransactionsubsystem(String origintransactionsubsystem) {
        this.origintransactionsubsystem = origintransactionsubsystem;
    }

    public void setOrigintransactioncode(String origintransactioncode) {
        this.origintransactioncode = origintransactioncode;
    }

    public void setOrigintransactionversion(String origintransactionversion) {
        this.origintransactionversion = origintransactionversion;
    }

    public List<ItemRequest> getItems() {
        return items;
    }

    public void addItem(ItemRequest item) {
        items.add(item);
    }

    public void cleanItems() {
        items.clear();
    }

    /** A copy with its own items. */
    public FinancialRequest cloneMe() {
        return (FinancialRequest) SerializationUtils.clone(this);
    }
}
