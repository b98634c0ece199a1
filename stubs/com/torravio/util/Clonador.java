package com.torravio.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Clonador: deep copies, written from this module's callers. */
public class Clonador {

    private Clonador() {
    }

    /** A deep copy of a serializable object. */
    public static Object clonar(Object object) {
        return SerializationUtils.clone((Serializable) object);
    }
}
