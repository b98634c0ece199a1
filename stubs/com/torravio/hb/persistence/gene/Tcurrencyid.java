package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tcurrencyid: the entity of table TMONEDASID, written from this module's callers. */
@Entity
@Table(name = "TMONEDASID")
public class Tcurrencyid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String cmoneda;
    private String codigomoneda;

    public Tcurrencyid() {
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getCodigomoneda() {
        return codigomoneda;
    }

    public void setCodigomoneda(String codigomoneda) {
        this.codigomoneda = codigomoneda;
    }
}
