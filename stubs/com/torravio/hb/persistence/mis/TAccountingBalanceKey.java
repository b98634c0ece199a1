package com.torravio.hb.persistence.mis;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TAccountingBalanceKey: the primary key of TSALDOSCONTABLESDIARIO, written from this module's callers. */
@Embeddable
public class TAccountingBalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private java.sql.Date fcontable;
    private String codigocontable;
    private Integer csucursal;
    private Integer coficina;
    private String ctiposaldocategoria;

    public TAccountingBalanceKey() {
    }

    public TAccountingBalanceKey(Integer cpersona_compania, java.sql.Date fcontable, String codigocontable, String ctiposaldocategoria) {
        this.cpersona_compania = cpersona_compania;
        this.fcontable = fcontable;
        this.codigocontable = codigocontable;
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public java.sql.Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(java.sql.Date fcontable) {
        this.fcontable = fcontable;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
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

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
