package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tperiodid: the entity of table TPERIODOSID, written from this module's callers. */
@Entity
@Table(name = "TPERIODOSID")
public class Tperiodid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TperiodidKey pk;
    private String estatusperiodo;

    public Tperiodid() {
    }

    public Tperiodid(TperiodidKey pk, String estatusperiodo) {
        this.pk = pk;
        this.estatusperiodo = estatusperiodo;
    }

    public TperiodidKey getPk() {
        return pk;
    }

    public void setPk(TperiodidKey pk) {
        this.pk = pk;
    }

    public String getEstatusperiodo() {
        return estatusperiodo;
    }

    public void setEstatusperiodo(String estatusperiodo) {
        this.estatusperiodo = estatusperiodo;
    }
}
