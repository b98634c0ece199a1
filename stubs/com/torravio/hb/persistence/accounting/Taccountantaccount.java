package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountantaccount: the entity of table TCUENTACONTABLE, written from this module's callers. */
@Entity
@Table(name = "TCUENTACONTABLE")
public class Taccountantaccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantaccountKey pk;
    private String nombrecuenta;
    private String nombrecorto;
    private Integer versioncontrol;

    public Taccountantaccount() {
    }

    public TaccountantaccountKey getPk() {
        return pk;
    }

    public void setPk(TaccountantaccountKey pk) {
        this.pk = pk;
    }

    public String getNombrecuenta() {
        return nombrecuenta;
    }

    public void setNombrecuenta(String nombrecuenta) {
        this.nombrecuenta = nombrecuenta;
    }

    public String getNombrecorto() {
        return nombrecorto;
    }

    public void setNombrecorto(String nombrecorto) {
        this.nombrecorto = nombrecorto;
    }

    public Integer getVersioncontrol() {
        return versioncontrol;
    }

    public void setVersioncontrol(Integer versioncontrol) {
        this.versioncontrol = versioncontrol;
    }
}
