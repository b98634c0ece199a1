package com.torravio.hb.persistence.acco;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountid: the entity of table TCUENTASID, written from this module's callers. */
@Entity
@Table(name = "TCUENTASID")
public class Taccountid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountidKey pk;
    private String ctipocuenta;

    public Taccountid() {
    }

    public Taccountid(TaccountidKey pk, String ctipocuenta) {
        this.pk = pk;
        this.ctipocuenta = ctipocuenta;
    }

    public TaccountidKey getPk() {
        return pk;
    }

    public void setPk(TaccountidKey pk) {
        this.pk = pk;
    }

    public String getCtipocuenta() {
        return ctipocuenta;
    }

    public void setCtipocuenta(String ctipocuenta) {
        this.ctipocuenta = ctipocuenta;
    }
}
