package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountantvoucherid: the entity of table TCOMPROBANTESCONTABLESID, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTESCONTABLESID")
public class Taccountantvoucherid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantvoucheridKey pk;

    public Taccountantvoucherid() {
    }

    public Taccountantvoucherid(TaccountantvoucheridKey pk) {
        this.pk = pk;
    }

    public TaccountantvoucheridKey getPk() {
        return pk;
    }

    public void setPk(TaccountantvoucheridKey pk) {
        this.pk = pk;
    }
}
