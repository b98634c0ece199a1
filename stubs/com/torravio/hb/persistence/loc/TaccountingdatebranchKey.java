package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountingdatebranchKey: the primary key of TSUCURSALFECHACONTABLE, written from this module's callers. */
@Embeddable
public class TaccountingdatebranchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer csucursal;
    private Integer cpersona_compania;
    private Timestamp fhasta;

    public TaccountingdatebranchKey() {
    }

    public TaccountingdatebranchKey(Integer cpersona_compania, Integer csucursal, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.csucursal = csucursal;
        this.fhasta = fhasta;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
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
