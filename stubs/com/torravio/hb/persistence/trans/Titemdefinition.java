package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Titemdefinition: the entity of table TRUBROSTRANSACCION, written from this module's callers. */
@Entity
@Table(name = "TRUBROSTRANSACCION")
public class Titemdefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TitemdefinitionKey pk;
    private Integer rubro_par;
    private String categoria;
    private String cgrupobalance;
    private String debitocredito;

    public Titemdefinition() {
    }

    public TitemdefinitionKey getPk() {
        return pk;
    }

    public void setPk(TitemdefinitionKey pk) {
        this.pk = pk;
    }

    public Integer getRubro_par() {
        return rubro_par;
    }

    public void setRubro_par(Integer rubro_par) {
        this.rubro_par = rubro_par;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public void setDebitocredito(String debitocredito) {
        this.debitocredito = debitocredito;
    }
}
