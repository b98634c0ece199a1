package com.torravio.hb.persistence.mis;

import com.torravio.common.financial.acco.BalanceTransport;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's TAccountingBalance: the entity of table TSALDOSCONTABLESDIARIO, written from this module's callers. */
@Entity
@Table(name = "TSALDOSCONTABLESDIARIO")
public class TAccountingBalance extends BalanceTransport {

    private static final long serialVersionUID = 1L;

    public static String TABLE_NAME = "TSALDOSCONTABLESDIARIO";

    @EmbeddedId
    private TAccountingBalanceKey pk;
    private String cmoneda;
    private BigDecimal saldomonedacuenta;
    private String cmoneda_cuenta;
    private BigDecimal saldo;
    @Column(name = "CSUCURSAL", insertable = false, updatable = false)
    private Integer csucursal;

    public TAccountingBalance() {
    }

    public TAccountingBalance(TAccountingBalanceKey pk) {
        this.pk = pk;
    }

    public TAccountingBalanceKey getPk() {
        return pk;
    }

    public void setPk(TAccountingBalanceKey pk) {
        this.pk = pk;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal saldomonedacuenta) {
        this.saldomonedacuenta = saldomonedacuenta;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(String cmoneda_cuenta) {
        this.cmoneda_cuenta = cmoneda_cuenta;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }
}
