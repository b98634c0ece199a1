package com.torravio.dto.management;

import java.io.Serializable;

/** Stand-in for the core system's Criterion: a named filter value of a Table, written from this module's callers. */
public class Criterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;

    public Criterion(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
