package com.torravio.hb.persistence.rep;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Trepfieldstructure: the entity of table TREPCAMPOSESTRUCTURA, written from this module's callers. */
@Entity
@Table(name = "TREPCAMPOSESTRUCTURA")
public class Trepfieldstructure implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TrepfieldstructureKey pk;
    private String valordefault;

    public Trepfieldstructure() {
    }

    public TrepfieldstructureKey getPk() {
        return pk;
    }

    public void setPk(TrepfieldstructureKey pk) {
        this.pk = pk;
    }

    public String getValordefault() {
        return valordefault;
    }

    public void setValordefault(String valordefault) {
        this.valordefault = valordefault;
    }
}
