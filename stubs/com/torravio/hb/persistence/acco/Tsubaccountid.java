package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tsubaccountid: the entity of table TSUBCUENTASID, written from this module's callers. */
@Entity
@Table(name = "TSUBCUENTASID")
public class Tsubaccountid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsubaccountidKey pk;

    public Tsubaccountid() {
    }

    public Tsubaccountid(TsubaccountidKey pk) {
        this.pk = pk;
    }

    public TsubaccountidKey getPk() {
        return pk;
    }

    public void setPk(TsubaccountidKey pk) {
        this.pk = pk;
    }
}
