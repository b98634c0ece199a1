package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TvouchersequenceKey: the primary key of TSECUENCIACOMPROBANTE, written from this module's callers. */
@Embeddable
public class TvouchersequenceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cperiodo;
    private Integer cpersona_compania;
    private Integer scomprobante;

    public TvouchersequenceKey() {
    }

    public TvouchersequenceKey(String cperiodo, Integer cpersona_compania, Integer scomprobante) {
        this.cperiodo = cperiodo;
        this.cpersona_compania = cpersona_compania;
        this.scomprobante = scomprobante;
    }

    public String getCperiodo() {
        return cperiodo;
    }

    public void setCperiodo(String cperiodo) {
        this.cperiodo = cperiodo;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getScomprobante() {
        return scomprobante;
    }

    public void setScomprobante(Integer scomprobante) {
        this.scomprobante = scomprobante;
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
