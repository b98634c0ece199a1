package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tmovement: the entity of table TMOVIMIENTOS, written from this module's callers. */
@Entity
@Table(name = "TMOVIMIENTOS")
public class Tmovement implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TmovementKey pk;
    private String ccuenta;
    private String codigocontable;
    private BigDecimal valormonedacuenta;

    public Tmovement() {
    }

    public TmovementKey getPk() {
        return pk;
    }

    public void setPk(TmovementKey pk) {
        this.pk = pk;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public BigDecimal getValormonedacuenta() {
        return valormonedacuenta;
    }

    public void setValormonedacuenta(BigDecimal valormonedacuenta) {
        this.valormonedacuenta = valormonedacuenta;
    }
}
