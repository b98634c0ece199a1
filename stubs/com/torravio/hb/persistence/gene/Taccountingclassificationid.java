package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountingclassificationid: the entity of table TCLASIFICACIONESCONTABLESID, written from this module's callers. */
@Entity
@Table(name = "TCLASIFICACIONESCONTABLESID")
public class Taccountingclassificationid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingclassificationidKey pk;
    private String codigoclasificacioncontable;

    public Taccountingclassificationid() {
    }

    public TaccountingclassificationidKey getPk() {
        return pk;
    }

    public void setPk(TaccountingclassificationidKey pk) {
        this.pk = pk;
    }

    public String getCodigoclasificacioncontable() {
        return codigoclasificacioncontable;
    }

    public void setCodigoclasificacioncontable(String codigoclasificacioncontable) {
        this.codigoclasificacioncontable = codigoclasificacioncontable;
    }
}
