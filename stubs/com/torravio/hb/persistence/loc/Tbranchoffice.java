package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tbranchoffice: the entity of table TOFICINASSUCURSAL, written from this module's callers. */
@Entity
@Table(name = "TOFICINASSUCURSAL")
public class Tbranchoffice implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbranchofficeKey pk;
    private Integer cregion;

    public Tbranchoffice() {
    }

    public TbranchofficeKey getPk() {
        return pk;
    }

    public void setPk(TbranchofficeKey pk) {
        this.pk = pk;
    }

    public Integer getCregion() {
        return cregion;
    }

    public void setCregion(Integer cregion) {
        this.cregion = cregion;
    }
}
