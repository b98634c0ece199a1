package com.torravio.dto.management;

import com.torravio.dto.GeneralRequest;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Detail: the request and response message (header values, Fields and Tables), written from this module's callers. */
public class Detail extends GeneralRequest {

    private Integer company;
    private String user;
    private String terminal;
    private java.sql.Date accountingDate;
    private Integer originBranch;
    private Integer originOffice;
    private String language;
    private String channel;
    private String area;
    /** The detail-level fields, kept as one record. */
    private final Record fields = new Record();
    private final List<Table> tables = new ArrayList<Table>();
    private GeneralResponse response;
    private String messageId;
    private String messageIdReverse;
    private BatchRequest batchrequest;

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public java.sql.Date getAccountingDate() {
        return accountingDate;
    }

    public void setAccountingDate(java.sql.Date accountingDate) {
        this.accountingDate = accountingDate;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<Field> getFields() {
        return fields.getFields();
    }

    public void addField(Field field) {
        fields.addField(field);
    }

    public Field findFieldByName(String name) {
        return fields.findFieldByName(name);
    }

    public Field findFieldByNameCreate(String name) {
        return fields.findFieldByNameCreate(name);
    }

    public List<Table> getTables() {
        return tables;
    }

    public void addTable(Table table) {
        tables.add(table);
    }

    public Table findTableByName(String name) {
        for (Table table : tables) {
            if (table.getName().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    public Table findTableByAlias(String alias) {
        for (Table table : tables) {
            if (alias.equalsIgnoreCase(table.getAlias())) {
                return table;
            }
        }
        return null;
    }

    /** Drops the tables with this alias or name. */
    public void removeTable(String aliasOrName) {
        tables.removeIf(table -> aliasOrName.equalsIgnoreCase(table.getAlias())
                || aliasOrName.equalsIgnoreCase(table.getName()));
    }

    public void removeTables() {
        tables.clear();
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /** The id under which the postings of this message are reversed. */
    public void setMessageIdReverse(String messageIdReverse) {
        this.messageIdReverse = messageIdReverse;
    }

    /** The parameters of the batch run this message starts. */
    public BatchRequest getBatchrequest() {
        return batchrequest;
    }

    public void setBatchrequest(BatchRequest batchrequest) {
        this.batchrequest = batchrequest;
    }

    /** A deep copy of this message. */
    public Detail cloneMe() {
        return (Detail) SerializationUtils.clone(this);
    }

    /** The posting request of this message: its transaction, user, accounting date and origin. */
    public FinancialRequest toFinancialRequest() {
        FinancialRequest request = new FinancialRequest();
        request.setSubsystem(getSubsystem());
        request.setTransaction(getTransaction());
        request.setVersion(getVersion());
        request.setUser(user);
        request.setProcessdate(accountingDate);
        request.setOriginBranch(originBranch);
        request.setOriginOffice(originOffice);
        request.setMessageId(messageId);
        request.setMessageIdReverse(messageIdReverse);
        return request;
    }

    public GeneralResponse getResponse() {
        return response;
    }

    public void setResponse(GeneralResponse response) {
        this.response = response;
    }
}
