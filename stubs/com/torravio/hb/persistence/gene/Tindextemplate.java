package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tindextemplate: the entity of table TPLANTILLAINDICES, written from this module's callers. */
@Entity
@Table(name = "TPLANTILLAINDICES")
public class Tindextemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TindextemplateKey pk;

    public Tindextemplate() {
    }

    public TindextemplateKey getPk() {
        return pk;
    }

    public void setPk(TindextemplateKey pk) {
        this.pk = pk;
    }
}
