package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TbalanceKey: the primary key of TSALDOS, written from this module's callers. */
@Embeddable
public class TbalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private java.sql.Date fhasta;
    private String particion;
    private String categoria;
    private Integer subcuenta;
    private Integer ssubcuenta;
    private String cgrupobalance;
    private Integer csucursal;
    private Integer coficina;
    private String cmoneda_cuenta;
    private Integer cpersona_compania;

    public TbalanceKey() {
    }

    public TbalanceKey(String ccuenta, java.sql.Date fhasta, String particion, String categoria, Integer subcuenta, Integer ssubcuenta, String cgrupobalance, Integer csucursal, Integer coficina, String cmoneda_cuenta, Integer cpersona_compania) {
        this.ccuenta = ccuenta;
        this.fhasta = fhasta;
        this.particion = particion;
        this.categoria = categoria;
        this.subcuenta = subcuenta;
        this.ssubcuenta = ssubcuenta;
        this.cgrupobalance = cgrupobalance;
        this.csucursal = csucursal;
        this.coficina = coficina;
        this.cmoneda_cuenta = cmoneda_cuenta;
        this.cpersona_compania = cpersona_compania;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public java.sql.Date getFhasta() {
        return fhasta;
    }

    public void setFhasta(java.sql.Date fhasta) {
        this.fhasta = fhasta;
    }

    public String getParticion() {
        return particion;
    }

    public void setParticion(String particion) {
        this.particion = particion;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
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

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(String cmoneda_cuenta) {
        this.cmoneda_cuenta = cmoneda_cuenta;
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
