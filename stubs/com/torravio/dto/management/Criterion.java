package com.torravio.dto.management;

/** Stand-in for the core system's Criterion: a named filter value of a Table, written from this module's callers. */
public class Criterion {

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
