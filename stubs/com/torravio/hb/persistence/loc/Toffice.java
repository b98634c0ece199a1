package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Toffice: the entity of table TOFICINAS, written from this module's callers. */
@Entity
@Table(name = "TOFICINAS")
public class Toffice implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TofficeKey pk;
    private String nombre;

    public Toffice() {
    }

    public TofficeKey getPk() {
        return pk;
    }

    public void setPk(TofficeKey pk) {
        this.pk = pk;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
