package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tbalancegroupid: the entity of table TGRUPOBALANCEID, written from this module's callers. */
@Entity
@Table(name = "TGRUPOBALANCEID")
public class Tbalancegroupid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CGRUPOBALANCE")
    private String pk;
    private String suma;
    private String cgrupobalance_contrario;
    private String cierreejercicio;

    public Tbalancegroupid() {
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getCierreejercicio() {
        return cierreejercicio;
    }

    public void setCierreejercicio(String cierreejercicio) {
        this.cierreejercicio = cierreejercicio;
    }

    public String getSuma() {
        return suma;
    }

    public void setSuma(String suma) {
        this.suma = suma;
    }

    public String getCgrupobalance_contrario() {
        return cgrupobalance_contrario;
    }

    public void setCgrupobalance_contrario(String cgrupobalance_contrario) {
        this.cgrupobalance_contrario = cgrupobalance_contrario;
    }
}
