package com.torravio.hb.persistence.mis;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountbalance: the entity of table TSALDOSMONEDACUENTA, written from this module's callers. */
@Entity
@Table(name = "TSALDOSMONEDACUENTA")
public class Taccountbalance extends PeriodBalance {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountbalanceKey pk;
    private String cmoneda;

    public Taccountbalance() {
    }

    public Taccountbalance(TaccountbalanceKey pk, String cmoneda) {
        this.pk = pk;
        this.cmoneda = cmoneda;
    }

    public TaccountbalanceKey getPk() {
        return pk;
    }

    public void setPk(TaccountbalanceKey pk) {
        this.pk = pk;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }
}
