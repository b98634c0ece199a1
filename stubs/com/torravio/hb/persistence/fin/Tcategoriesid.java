package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tcategoriesid: the entity of table TCATEGORIASID, written from this module's callers. */
@Entity
@Table(name = "TCATEGORIASID")
public class Tcategoriesid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TcategoriesidKey pk;

    public Tcategoriesid() {
    }

    public Tcategoriesid(TcategoriesidKey pk) {
        this.pk = pk;
    }

    public TcategoriesidKey getPk() {
        return pk;
    }

    public void setPk(TcategoriesidKey pk) {
        this.pk = pk;
    }
}
