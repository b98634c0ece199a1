package com.torravio.hb.persistence.mis;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tofficialbalance: the entity of table TSALDOSMONEDAOFICIAL, written from this module's callers. */
@Entity
@Table(name = "TSALDOSMONEDAOFICIAL")
public class Tofficialbalance extends PeriodBalance {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TofficialbalanceKey pk;

    public Tofficialbalance() {
    }

    public Tofficialbalance(TofficialbalanceKey pk) {
        this.pk = pk;
    }

    public TofficialbalanceKey getPk() {
        return pk;
    }

    public void setPk(TofficialbalanceKey pk) {
        this.pk = pk;
    }
}
