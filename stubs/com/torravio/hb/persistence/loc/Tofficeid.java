package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tofficeid: the entity of table TOFICINASID, written from this module's callers. */
@Entity
@Table(name = "TOFICINASID")
public class Tofficeid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TofficeidKey pk;

    public Tofficeid() {
    }

    public TofficeidKey getPk() {
        return pk;
    }

    public void setPk(TofficeidKey pk) {
        this.pk = pk;
    }
}
