package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tauthorizationauxaccounts: the entity of table TAUTORIZACIONCUENTASAUXILIARES, written from this module's callers. */
@Entity
@Table(name = "TAUTORIZACIONCUENTASAUXILIARES")
public class Tauthorizationauxaccounts implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TauthorizationauxaccountsKey pk;
    private Integer versioncontrol;
    private Timestamp fdesde;
    private String cusuario_autoriza;

    public Tauthorizationauxaccounts() {
    }

    public TauthorizationauxaccountsKey getPk() {
        return pk;
    }

    public void setPk(TauthorizationauxaccountsKey pk) {
        this.pk = pk;
    }

    public Integer getVersioncontrol() {
        return versioncontrol;
    }

    public void setVersioncontrol(Integer versioncontrol) {
        this.versioncontrol = versioncontrol;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public String getCusuario_autoriza() {
        return cusuario_autoriza;
    }

    public void setCusuario_autoriza(String cusuario_autoriza) {
        this.cusuario_autoriza = cusuario_autoriza;
    }
}
