package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountingcatalog: the entity of table TCATALOGOCUENTAS, written from this module's callers. */
@Entity
@Table(name = "TCATALOGOCUENTAS")
public class Taccountingcatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingcatalogKey pk;
    private String cmoneda;

    public Taccountingcatalog() {
    }

    public TaccountingcatalogKey getPk() {
        return pk;
    }

    public void setPk(TaccountingcatalogKey pk) {
        this.pk = pk;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }
}
