package com.torravio.common;

import java.util.UUID;

/** Stand-in for the core system's Uid: unique ids, written from this module's callers. */
public class Uid {

    private Uid() {
    }

    public static String getString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
