package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tbalance: the entity of table TSALDOS, written from this module's callers. */
@Entity
@Table(name = "TSALDOS")
public class Tbalance implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbalanceKey pk;
    private String codigocontable;
    private BigDecimal saldomonedacuenta;
    private java.sql.Date fcontabledesde;

    public Tbalance() {
    }

    public TbalanceKey getPk() {
        return pk;
    }

    public void setPk(TbalanceKey pk) {
        this.pk = pk;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal saldomonedacuenta) {
        this.saldomonedacuenta = saldomonedacuenta;
    }

    public java.sql.Date getFcontabledesde() {
        return fcontabledesde;
    }

    public void setFcontabledesde(java.sql.Date fcontabledesde) {
        this.fcontabledesde = fcontabledesde;
    }
}
