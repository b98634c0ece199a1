package com.torravio.hb.persistence.mis;

import com.torravio.common.financial.acco.BalanceTransport;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's TACCbalance: the entity of table TSALDOSMONEDACUENTADIARIO, written from this module's callers. */
@Entity
@Table(name = "TSALDOSMONEDACUENTADIARIO")
public class TACCbalance extends BalanceTransport {

    private static final long serialVersionUID = 1L;

    public static String TABLE_NAME = "TSALDOSMONEDACUENTADIARIO";

    @EmbeddedId
    private TACCbalanceKey pk;
    private BigDecimal saldo;
    private String cmoneda_cuenta;

    public TACCbalance() {
    }

    public TACCbalance(TACCbalanceKey pk, String cmoneda_cuenta) {
        this.pk = pk;
        this.cmoneda_cuenta = cmoneda_cuenta;
    }

    public TACCbalanceKey getPk() {
        return pk;
    }

    public void setPk(TACCbalanceKey pk) {
        this.pk = pk;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(String cmoneda_cuenta) {
        this.cmoneda_cuenta = cmoneda_cuenta;
    }
}
