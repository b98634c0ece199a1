package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvaluedatebalance: the entity of table TSALDOSFECHAVALOR, written from this module's callers. */
@Entity
@Table(name = "TSALDOSFECHAVALOR")
public class Tvaluedatebalance implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvaluedatebalanceKey pk;
    private Date fdesde;
    private BigDecimal saldomonedacuenta;

    public Tvaluedatebalance() {
    }

    public TvaluedatebalanceKey getPk() {
        return pk;
    }

    public void setPk(TvaluedatebalanceKey pk) {
        this.pk = pk;
    }

    public Date getFdesde() {
        return fdesde;
    }

    public void setFdesde(Date fdesde) {
        this.fdesde = fdesde;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal saldomonedacuenta) {
        this.saldomonedacuenta = saldomonedacuenta;
    }
}
