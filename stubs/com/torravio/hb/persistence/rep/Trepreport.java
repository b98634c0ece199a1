package com.torravio.hb.persistence.rep;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Trepreport: the entity of table TREPREPORTES, written from this module's callers. */
@Entity
@Table(name = "TREPREPORTES")
public class Trepreport implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TrepreportKey pk;

    public Trepreport() {
    }

    public TrepreportKey getPk() {
        return pk;
    }

    public void setPk(TrepreportKey pk) {
        this.pk = pk;
    }
}
