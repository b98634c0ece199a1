package com.torravio.common;

/** Stand-in for the core system's MessageIdGenerator: new message ids, written from this module's callers. */
public class MessageIdGenerator {

    private static final MessageIdGenerator INSTANCE = new MessageIdGenerator();

    public static MessageIdGenerator getInstance() {
        return INSTANCE;
    }

    /** A new id that starts with the prefix. */
    public String generateId(String prefix) {
        return prefix + Uid.getString();
    }
}
