package com.torravio.processor.query;

import com.torravio.dto.management.Detail;

/** Stand-in for the core system's QueryCommand: the base of the module's query commands, written from this module's callers. */
public abstract class QueryCommand {

    public abstract Detail execute(Detail detail) throws Exception;

    public Detail executeReverse(Detail detail) throws Exception {
        return detail;
    }
}
