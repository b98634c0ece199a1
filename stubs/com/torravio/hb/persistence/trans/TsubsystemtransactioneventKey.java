package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TsubsystemtransactioneventKey: the primary key of TEVENTOSSUBSISTEMA, written from this module's callers. */
@Embeddable
public class TsubsystemtransactioneventKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;
    private String cevento;
    private Integer cpersona_compania;

    public TsubsystemtransactioneventKey() {
    }

    public TsubsystemtransactioneventKey(String csubsistema, String cevento, Integer cpersona_compania) {
        this.csubsistema = csubsistema;
        this.cevento = cevento;
        this.cpersona_compania = cpersona_compania;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCevento() {
        return cevento;
    }

    public void setCevento(String cevento) {
        this.cevento = cevento;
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
