package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvouchertemplate: the entity of table TCOMPROBANTEPLANTILLA, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTEPLANTILLA")
public class Tvouchertemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvouchertemplateKey pk;
    private String descripcion;
    private String concepto;

    public Tvouchertemplate() {
    }

    public TvouchertemplateKey getPk() {
        return pk;
    }

    public void setPk(TvouchertemplateKey pk) {
        this.pk = pk;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }
}
