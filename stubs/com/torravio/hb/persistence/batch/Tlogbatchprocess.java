package com.torravio.hb.persistence.batch;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tlogbatchprocess: the entity of table TLOGPROCESOSBATCH, written from this module's callers. */
@Entity
@Table(name = "TLOGPROCESOSBATCH")
public class Tlogbatchprocess implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TlogbatchprocessKey pk;
    private String textoerror;

    public Tlogbatchprocess() {
    }

    public Tlogbatchprocess(TlogbatchprocessKey pk) {
        this.pk = pk;
    }

    public TlogbatchprocessKey getPk() {
        return pk;
    }

    public void setPk(TlogbatchprocessKey pk) {
        this.pk = pk;
    }

    public String getTextoerror() {
        return textoerror;
    }

    public void setTextoerror(String textoerror) {
        this.textoerror = textoerror;
    }
}
