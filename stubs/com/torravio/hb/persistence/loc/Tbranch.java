package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tbranch: the entity of table TSUCURSALES, written from this module's callers. */
@Entity
@Table(name = "TSUCURSALES")
public class Tbranch implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbranchKey pk;
    private String nombre;

    public Tbranch() {
    }

    public TbranchKey getPk() {
        return pk;
    }

    public void setPk(TbranchKey pk) {
        this.pk = pk;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
