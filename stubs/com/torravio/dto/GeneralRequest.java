package com.torravio.dto;

import java.io.Serializable;

/** Stand-in for the core system's GeneralRequest: the base request with its transaction identity, written from this module's callers. */
public class GeneralRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String subsystem;
    private String transaction;
    private String version;

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
