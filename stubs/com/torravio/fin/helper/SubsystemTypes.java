package com.torravio.fin.helper;

/** Stand-in for the core system's SubsystemTypes: subsystem codes, written from this module's callers. */
public class SubsystemTypes {

    /** The accounting subsystem. */
    public static final String ACCOUNTING = "12";

    private SubsystemTypes() {
    }
}
