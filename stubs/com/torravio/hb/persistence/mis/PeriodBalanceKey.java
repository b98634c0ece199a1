package com.torravio.hb.persistence.mis;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Stand-in part of the core system's period balance keys (TaccountbalanceKey, TofficialbalanceKey): account,
 * subaccount, balance type, company, period, balance group, accounting code and branch.
 */
@MappedSuperclass
public abstract class PeriodBalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer subcuenta;
    private String ctiposaldocategoria;
    private Integer cpersona_compania;
    private String cperiodo;
    private String cgrupobalance;
    private String codigocontable;
    private Integer csucursal;

    protected PeriodBalanceKey() {
    }

    protected PeriodBalanceKey(String ccuenta, Integer subcuenta, String ctiposaldocategoria, Integer cpersona_compania, String cperiodo, String cgrupobalance, String codigocontable, Integer csucursal) {
        this.ccuenta = ccuenta;
        this.subcuenta = subcuenta;
        this.ctiposaldocategoria = ctiposaldocategoria;
        this.cpersona_compania = cpersona_compania;
        this.cperiodo = cperiodo;
        this.cgrupobalance = cgrupobalance;
        this.codigocontable = codigocontable;
        this.csucursal = csucursal;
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

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public String getCperiodo() {
        return cperiodo;
    }

    public void setCperiodo(String cperiodo) {
        this.cperiodo = cperiodo;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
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
