package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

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
    private Timestamp fdesde;
    private String cuentaanterior;
    private String cuentainterbancaria;
    private String nombrecuenta;
    private String cmoneda;
    private String cestatuscuenta;
    private String csubsistema;
    private String cgrupoproducto;
    private String carea;
    private Integer coficina;
    private String cproducto;
    private Integer csucursal;
    private String ctipobanca;

    public Taccount() {
    }

    public Taccount(TaccountKey pk, Timestamp fdesde, String cuentaanterior, String cuentainterbancaria) {
        this.pk = pk;
        this.fdesde = fdesde;
        this.cuentaanterior = cuentaanterior;
        this.cuentainterbancaria = cuentainterbancaria;
    }

    public TaccountKey getPk() {
        return pk;
    }

    public void setPk(TaccountKey pk) {
        this.pk = pk;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public String getCuentaanterior() {
        return cuentaanterior;
    }

    public void setCuentaanterior(String cuentaanterior) {
        this.cuentaanterior = cuentaanterior;
    }

    public String getCuentainterbancaria() {
        return cuentainterbancaria;
    }

    public void setCuentainterbancaria(String cuentainterbancaria) {
        this.cuentainterbancaria = cuentainterbancaria;
    }

    public String getNombrecuenta() {
        return nombrecuenta;
    }

    public void setNombrecuenta(String nombrecuenta) {
        this.nombrecuenta = nombrecuenta;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getCestatuscuenta() {
        return cestatuscuenta;
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        this.cestatuscuenta = cestatuscuenta;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public void setCgrupoproducto(String cgrupoproducto) {
        this.cgrupoproducto = cgrupoproducto;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public String getCproducto() {
        return cproducto;
    }

    public void setCproducto(String cproducto) {
        this.cproducto = cproducto;
    }

    public String getCtipobanca() {
        return ctipobanca;
    }

    public void setCtipobanca(String ctipobanca) {
        this.ctipobanca = ctipobanca;
    }
}
