package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Treportstempletecodesid: the entity of table TCODIGOSPLANTILLAREPORTESID, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSPLANTILLAREPORTESID")
public class Treportstempletecodesid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TreportstempletecodesidKey pk;
    private String ctipoplantillareporte;
    private String automatico;
    private Integer orden;

    public Treportstempletecodesid() {
    }

    public Treportstempletecodesid(TreportstempletecodesidKey pk) {
        this.pk = pk;
    }

    public TreportstempletecodesidKey getPk() {
        return pk;
    }

    public void setPk(TreportstempletecodesidKey pk) {
        this.pk = pk;
    }

    public String getCtipoplantillareporte() {
        return ctipoplantillareporte;
    }

    public void setCtipoplantillareporte(String ctipoplantillareporte) {
        this.ctipoplantillareporte = ctipoplantillareporte;
    }

    public String getAutomatico() {
        return automatico;
    }

    public void setAutomatico(String automatico) {
        this.automatico = automatico;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }
}
