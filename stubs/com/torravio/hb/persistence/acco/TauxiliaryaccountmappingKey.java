package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TauxiliaryaccountmappingKey: the primary key of TMAPEOCUENTASAUXILIARES, written from this module's callers. */
@Embeddable
public class TauxiliaryaccountmappingKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer cpersona_compania;
    private String ccuenta_auxiliar;
    private Timestamp fhasta;

    public TauxiliaryaccountmappingKey() {
    }

    public TauxiliaryaccountmappingKey(String ccuenta, Integer cpersona_compania, String ccuenta_auxiliar, Timestamp fhasta) {
        this.ccuenta = ccuenta;
        this.cpersona_compania = cpersona_compania;
        this.ccuenta_auxiliar = ccuenta_auxiliar;
        this.fhasta = fhasta;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public String getCcuenta_auxiliar() {
        return ccuenta_auxiliar;
    }

    public void setCcuenta_auxiliar(String ccuenta_auxiliar) {
        this.ccuenta_auxiliar = ccuenta_auxiliar;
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
