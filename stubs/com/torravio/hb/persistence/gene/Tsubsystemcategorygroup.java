package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tsubsystemcategorygroup: the entity of table TGRUPOCATEGORIASUBSISTEMA, written from this module's callers. */
@Entity
@Table(name = "TGRUPOCATEGORIASUBSISTEMA")
public class Tsubsystemcategorygroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsubsystemcategorygroupKey pk;
    private String provisionahasta;

    public Tsubsystemcategorygroup() {
    }

    public TsubsystemcategorygroupKey getPk() {
        return pk;
    }

    public void setPk(TsubsystemcategorygroupKey pk) {
        this.pk = pk;
    }

    public String getProvisionahasta() {
        return provisionahasta;
    }

    public void setProvisionahasta(String provisionahasta) {
        this.provisionahasta = provisionahasta;
    }
}
