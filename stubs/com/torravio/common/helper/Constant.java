package com.torravio.common.helper;

/** Stand-in for the core system's Constant: numeric constants, written from this module's callers. */
public class Constant {

    public static final Integer BD_ZERO_INTEGER = 0;

    private Constant() {
    }
}
