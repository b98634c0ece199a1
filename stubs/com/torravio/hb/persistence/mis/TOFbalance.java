package com.torravio.hb.persistence.mis;

import com.torravio.common.financial.acco.BalanceTransport;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's TOFbalance: the entity of table TSALDOSMONEDAOFICIALDIARIO, written from this module's callers. */
@Entity
@Table(name = "TSALDOSMONEDAOFICIALDIARIO")
public class TOFbalance extends BalanceTransport {

    private static final long serialVersionUID = 1L;

    public static String TABLE_NAME = "TSALDOSMONEDAOFICIALDIARIO";

    @EmbeddedId
    private TOFbalanceKey pk;
    private BigDecimal saldo;
    private String csubsistema;
    /** A code that replaces the key's in the roll-up when set; not a column. */
    @Transient
    private String codigocontable;
    @Column(name = "CSUCURSAL", insertable = false, updatable = false)
    private Integer csucursal;
    private String cmoneda_oficial;

    public TOFbalance() {
    }

    public TOFbalance(TOFbalanceKey pk, String csubsistema) {
        this.pk = pk;
        this.csubsistema = csubsistema;
    }

    public TOFbalanceKey getPk() {
        return pk;
    }

    public void setPk(TOFbalanceKey pk) {
        this.pk = pk;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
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
}
