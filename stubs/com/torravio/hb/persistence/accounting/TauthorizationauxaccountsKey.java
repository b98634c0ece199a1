package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TauthorizationauxaccountsKey: the primary key of TAUTORIZACIONCUENTASAUXILIARES, written from this module's callers. */
@Embeddable
public class TauthorizationauxaccountsKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer cpersona_compania;
    private String codigocontable;
    private Integer coficina;
    private Integer csucursal;
    private String carea;
    private Timestamp fhasta;

    public TauthorizationauxaccountsKey() {
    }

    public TauthorizationauxaccountsKey(String ccuenta, Integer cpersona_compania, String codigocontable, Integer coficina, Integer csucursal, String carea, Timestamp fhasta) {
        this.ccuenta = ccuenta;
        this.cpersona_compania = cpersona_compania;
        this.codigocontable = codigocontable;
        this.coficina = coficina;
        this.csucursal = csucursal;
        this.carea = carea;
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

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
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
