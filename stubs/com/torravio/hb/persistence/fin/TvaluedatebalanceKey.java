package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TvaluedatebalanceKey: the primary key of TSALDOSFECHAVALOR, written from this module's callers. */
@Embeddable
public class TvaluedatebalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer subcuenta;
    private Date fvalor;
    private Date fhasta;
    private Integer cpersona_compania;

    public TvaluedatebalanceKey() {
    }

    public TvaluedatebalanceKey(String ccuenta, Integer subcuenta, Date fvalor, Date fhasta, Integer cpersona_compania) {
        this.ccuenta = ccuenta;
        this.subcuenta = subcuenta;
        this.fvalor = fvalor;
        this.fhasta = fhasta;
        this.cpersona_compania = cpersona_compania;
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

    public Date getFvalor() {
        return fvalor;
    }

    public void setFvalor(Date fvalor) {
        this.fvalor = fvalor;
    }

    public Date getFhasta() {
        return fhasta;
    }

    public void setFhasta(Date fhasta) {
        this.fhasta = fhasta;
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
