package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tbalance: the entity of table TSALDOS, written from this module's callers. */
@Entity
@Table(name = "TSALDOS")
public class Tbalance implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbalanceKey pk;
    private String codigocontable;
    private BigDecimal saldomonedacuenta;
    private BigDecimal saldomonedaoficial;
    private java.sql.Date fdesde;
    private String ctiposaldocategoria;
    private String cmoneda_oficial;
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

    public BigDecimal getSaldomonedaoficial() {
        return saldomonedaoficial;
    }

    public void setSaldomonedaoficial(BigDecimal saldomonedaoficial) {
        this.saldomonedaoficial = saldomonedaoficial;
    }

    public java.sql.Date getFdesde() {
        return fdesde;
    }

    public void setFdesde(java.sql.Date fdesde) {
        this.fdesde = fdesde;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public String getCmoneda_oficial() {
        return cmoneda_oficial;
    }

    public void setCmoneda_oficial(String cmoneda_oficial) {
        this.cmoneda_oficial = cmoneda_oficial;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
