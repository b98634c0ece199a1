package com.torravio.hb.persistence.rep;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TrepreportKey: the primary key of TREPREPORTES, written from this module's callers. */
@Embeddable
public class TrepreportKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String creporte;
    private Timestamp fhasta;

    public TrepreportKey() {
    }

    public TrepreportKey(String creporte, Timestamp fhasta) {
        this.creporte = creporte;
        this.fhasta = fhasta;
    }

    public String getCreporte() {
        return creporte;
    }

    public void setCreporte(String creporte) {
        this.creporte = creporte;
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
