package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tsystemparametercompany: the entity of table TPARAMETROSSISTEMACOMPANIA, written from this module's callers. */
@Entity
@Table(name = "TPARAMETROSSISTEMACOMPANIA")
public class Tsystemparametercompany implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsystemparametercompanyKey pk;
    private String valortexto;

    public Tsystemparametercompany() {
    }

    public TsystemparametercompanyKey getPk() {
        return pk;
    }

    public void setPk(TsystemparametercompanyKey pk) {
        this.pk = pk;
    }

    public String getValortexto() {
        return valortexto;
    }

    public void setValortexto(String valortexto) {
        this.valortexto = valortexto;
    }
}
