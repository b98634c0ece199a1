package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tcategories: the entity of table TCATEGORIAS, written from this module's callers. */
@Entity
@Table(name = "TCATEGORIAS")
public class Tcategories implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TcategoriesKey pk;
    private Timestamp fdesde;
    private String descripcion;

    public Tcategories() {
    }

    public Tcategories(TcategoriesKey pk, Timestamp fdesde, String descripcion) {
        this.pk = pk;
        this.fdesde = fdesde;
        this.descripcion = descripcion;
    }

    public TcategoriesKey getPk() {
        return pk;
    }

    public void setPk(TcategoriesKey pk) {
        this.pk = pk;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
