package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TreferencialchangetypeidKey: the primary key of TTIPOSCAMBIOREFERENCIALID, written from this module's callers. */
@Embeddable
public class TreferencialchangetypeidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmoneda;
    private String ctipocambio;
    private Timestamp fvigencia;
    private Integer cpersona_compania;

    public TreferencialchangetypeidKey() {
    }

    public TreferencialchangetypeidKey(String cmoneda, String ctipocambio, Timestamp fvigencia, Integer cpersona_compania) {
        this.cmoneda = cmoneda;
        this.ctipocambio = ctipocambio;
        this.fvigencia = fvigencia;
        this.cpersona_compania = cpersona_compania;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getCtipocambio() {
        return ctipocambio;
    }

    public void setCtipocambio(String ctipocambio) {
        this.ctipocambio = ctipocambio;
    }

    public Timestamp getFvigencia() {
        return fvigencia;
    }

    public void setFvigencia(Timestamp fvigencia) {
        this.fvigencia = fvigencia;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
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
