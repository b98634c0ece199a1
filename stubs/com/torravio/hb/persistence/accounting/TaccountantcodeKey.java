package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountantcodeKey: the primary key of TCUENTACODIGOCONTABLE, written from this module's callers. */
@Embeddable
public class TaccountantcodeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer subcuenta;
    private Integer ssubcuenta;
    private String codigocontable;
    private String categoria;
    private String cgrupobalance;
    private Integer cpersona_compania;
    private Date finicial;

    public TaccountantcodeKey() {
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public void setSubcuenta(Integer subcuenta) {
        this.subcuenta = subcuenta;
    }

    public Integer getSsubcuenta() {
        return ssubcuenta;
    }

    public void setSsubcuenta(Integer ssubcuenta) {
        this.ssubcuenta = ssubcuenta;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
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

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Date getFinicial() {
        return finicial;
    }

    public void setFinicial(Date finicial) {
        this.finicial = finicial;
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
