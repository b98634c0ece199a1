package com.torravio.hb.persistence.rep;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Trepstructurereport: the entity of table TREPESTRUCTURASREPORTE, written from this module's callers. */
@Entity
@Table(name = "TREPESTRUCTURASREPORTE")
public class Trepstructurereport implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TrepstructurereportKey pk;

    public Trepstructurereport() {
    }

    public TrepstructurereportKey getPk() {
        return pk;
    }

    public void setPk(TrepstructurereportKey pk) {
        this.pk = pk;
    }
}
