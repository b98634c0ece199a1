package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountantvoucheridKey: the primary key of TCOMPROBANTESCONTABLESID, written from this module's callers. */
@Embeddable
public class TaccountantvoucheridKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Long numerocomprobante;

    public TaccountantvoucheridKey() {
    }

    public TaccountantvoucheridKey(Integer cpersona_compania, Long numerocomprobante) {
        this.cpersona_compania = cpersona_compania;
        this.numerocomprobante = numerocomprobante;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Long getNumerocomprobante() {
        return numerocomprobante;
    }

    public void setNumerocomprobante(Long numerocomprobante) {
        this.numerocomprobante = numerocomprobante;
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
