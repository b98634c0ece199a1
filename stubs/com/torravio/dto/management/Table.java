package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the core system's Table: a named, aliased set of Records with criteria, paging state and flags, written from this module's callers. */
public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String alias;
    private final List<Record> records = new ArrayList<Record>();
    private final List<Criterion> criteria = new ArrayList<Criterion>();
    private Integer pageNumber = 1;
    private Integer requestedRecords;
    private String hasMorePages = "0";
    private boolean readonly;
    private boolean special;

    public Table(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<Record> getRecords() {
        return records;
    }

    public Integer getRecordCount() {
        return records.size();
    }

    public void addRecord(Record record) {
        records.add(record);
    }

    /** The record of that number, or null. */
    public Record findRecordByNumber(Integer number) {
        for (Record record : records) {
            if (number.equals(record.getNumber())) {
                return record;
            }
        }
        return null;
    }

    public void removeRecordByNumber(int number) {
        records.removeIf(record -> record.getNumber() != null && record.getNumber() == number);
    }

    /** Drops the records whose fields all hold no value. */
    public void clearEmptyRecords() {
        records.removeIf(record -> record.getFields().stream().allMatch(field -> field.getValue() == null));
    }

    public void clearRecords() {
        records.clear();
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }

    public Criterion findCriterionByName(String criterionName) {
        for (Criterion criterion : criteria) {
            if (criterion.getName().equalsIgnoreCase(criterionName)) {
                return criterion;
            }
        }
        return null;
    }

    /** Page number, 1-based. */
    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    /** Page size; null reads every row. */
    public Integer getRequestedRecords() {
        return requestedRecords;
    }

    public void setRequestedRecords(Integer requestedRecords) {
        this.requestedRecords = requestedRecords;
    }

    public String getHasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(String hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /** A special table is left out of the generic maintenance and query. */
    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
