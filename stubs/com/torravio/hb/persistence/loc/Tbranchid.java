package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tbranchid: the entity of table TSUCURSALESID, written from this module's callers. */
@Entity
@Table(name = "TSUCURSALESID")
public class Tbranchid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbranchidKey pk;

    public Tbranchid() {
    }

    public TbranchidKey getPk() {
        return pk;
    }

    public void setPk(TbranchidKey pk) {
        this.pk = pk;
    }
}
