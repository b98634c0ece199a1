package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountantvoucherKey: the primary key of TCOMPROBANTESCONTABLES, written from this module's callers. */
@Embeddable
public class TaccountantvoucherKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Long numerocomprobante;
    private Timestamp fhasta;

    public TaccountantvoucherKey() {
    }

    public TaccountantvoucherKey(Integer cpersona_compania, Long numerocomprobante, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.numerocomprobante = numerocomprobante;
        this.fhasta = fhasta;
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

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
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
