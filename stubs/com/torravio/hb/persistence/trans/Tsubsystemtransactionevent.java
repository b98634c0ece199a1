package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tsubsystemtransactionevent: the entity of table TEVENTOSSUBSISTEMA, written from this module's callers. */
@Entity
@Table(name = "TEVENTOSSUBSISTEMA")
public class Tsubsystemtransactionevent implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TsubsystemtransactioneventKey pk;
    private String csubsistema_transaccion;
    private String ctransaccion;
    private String versiontransaccion;
    private Integer rubro;

    public Tsubsystemtransactionevent() {
    }

    public TsubsystemtransactioneventKey getPk() {
        return pk;
    }

    public void setPk(TsubsystemtransactioneventKey pk) {
        this.pk = pk;
    }

    public String getCsubsistema_transaccion() {
        return csubsistema_transaccion;
    }

    public void setCsubsistema_transaccion(String csubsistema_transaccion) {
        this.csubsistema_transaccion = csubsistema_transaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public void setCtransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public void setVersiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public Integer getRubro() {
        return rubro;
    }

    public void setRubro(Integer rubro) {
        this.rubro = rubro;
    }
}
