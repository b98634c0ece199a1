package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Treportstempletecodes: the entity of table TCODIGOSPLANTILLAREPORTES, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSPLANTILLAREPORTES")
public class Treportstempletecodes implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TreportstempletecodesKey pk;

    public Treportstempletecodes() {
    }

    public TreportstempletecodesKey getPk() {
        return pk;
    }

    public void setPk(TreportstempletecodesKey pk) {
        this.pk = pk;
    }
}
