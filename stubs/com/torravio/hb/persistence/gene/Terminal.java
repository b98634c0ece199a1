package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Terminal: the entity of table TTERMINALES, written from this module's callers. */
@Entity
@Table(name = "TTERMINALES")
public class Terminal implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TerminalKey pk;
    private String carea;

    public Terminal() {
    }

    public TerminalKey getPk() {
        return pk;
    }

    public void setPk(TerminalKey pk) {
        this.pk = pk;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }
}
