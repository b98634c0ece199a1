package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccount: the entity of table TCUENTA, written from this module's callers. */
@Entity
@Table(name = "TCUENTA")
public class Taccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountKey pk;
    private String cmoneda;

    public Taccount() {
    }

    public TaccountKey getPk() {
        return pk;
    }

    public void setPk(TaccountKey pk) {
        this.pk = pk;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }
}
