package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountantcodelevelid: the entity of table TNIVELESCODIGOCONTABLEID, written from this module's callers. */
@Entity
@Table(name = "TNIVELESCODIGOCONTABLEID")
public class Taccountantcodelevelid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantcodelevelidKey pk;

    public Taccountantcodelevelid() {
    }

    public TaccountantcodelevelidKey getPk() {
        return pk;
    }

    public void setPk(TaccountantcodelevelidKey pk) {
        this.pk = pk;
    }
}
