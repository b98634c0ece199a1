package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tcountryid: the entity of table TPAISESID, written from this module's callers. */
@Entity
@Table(name = "TPAISESID")
public class Tcountryid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String cpais;
    private String codigopais;

    public Tcountryid() {
    }

    public String getCpais() {
        return cpais;
    }

    public void setCpais(String cpais) {
        this.cpais = cpais;
    }

    public String getCodigopais() {
        return codigopais;
    }

    public void setCodigopais(String codigopais) {
        this.codigopais = codigopais;
    }
}
