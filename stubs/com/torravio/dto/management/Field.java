package com.torravio.dto.management;

import com.torravio.common.BeanManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/** Stand-in for the core system's Field: a named value with its previous value and typed getters, written from this module's callers. */
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;
    private Object oldValue;
    private String alias;

    public Field(String name) {
        this.name = name;
    }

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getStringValue() {
        return (String) BeanManager.convertObject(value, String.class);
    }

    public Integer getIntegerValue() {
        return (Integer) BeanManager.convertObject(value, Integer.class);
    }

    public Long getLongValue() {
        return (Long) BeanManager.convertObject(value, Long.class);
    }

    public BigDecimal getBigDecimalValue() {
        return (BigDecimal) BeanManager.convertObject(value, BigDecimal.class);
    }

    public java.sql.Date getRealDateValue() {
        return (java.sql.Date) BeanManager.convertObject(value, java.sql.Date.class);
    }

    /** The value as date text, dd-MM-yyyy. */
    public String getDateValue() {
        java.sql.Date date = getRealDateValue();
        return date == null ? null : new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /** "1" and "true" are true. */
    public boolean getBooleanValue() {
        String text = getStringValue();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
