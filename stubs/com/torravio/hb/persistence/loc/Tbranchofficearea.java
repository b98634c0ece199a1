package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tbranchofficearea: the entity of table TOFICINASSUCURSALAREAS, written from this module's callers. */
@Entity
@Table(name = "TOFICINASSUCURSALAREAS")
public class Tbranchofficearea implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbranchofficeareaKey pk;

    public Tbranchofficearea() {
    }

    public TbranchofficeareaKey getPk() {
        return pk;
    }

    public void setPk(TbranchofficeareaKey pk) {
        this.pk = pk;
    }
}
