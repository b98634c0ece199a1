package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TerminalKey: the primary key of TTERMINALES, written from this module's callers. */
@Embeddable
public class TerminalKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cterminal;
    private Timestamp fhasta;

    public TerminalKey() {
    }

    public TerminalKey(String cterminal, Timestamp fhasta) {
        this.cterminal = cterminal;
        this.fhasta = fhasta;
    }

    public String getCterminal() {
        return cterminal;
    }

    public void setCterminal(String cterminal) {
        this.cterminal = cterminal;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
