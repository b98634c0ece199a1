package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TsubsystemcategorygroupKey: the primary key of TGRUPOCATEGORIASUBSISTEMA, written from this module's callers. */
@Embeddable
public class TsubsystemcategorygroupKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoria;
    private String cgrupobalance;
    private String csubsistema;
    private Integer cpersona_compania;
    private Timestamp fhasta;

    public TsubsystemcategorygroupKey() {
    }

    public TsubsystemcategorygroupKey(String categoria, String cgrupobalance, String csubsistema, Integer cpersona_compania, Timestamp fhasta) {
        this.categoria = categoria;
        this.cgrupobalance = cgrupobalance;
        this.csubsistema = csubsistema;
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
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
