package com.torravio.hb.persistence.person;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tguaranteetypeid: the entity of table TTIPOSGARANTIAID, written from this module's callers. */
@Entity
@Table(name = "TTIPOSGARANTIAID")
public class Tguaranteetypeid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String ctipogarantia;
    private String codigogarantia;

    public Tguaranteetypeid() {
    }

    public String getCtipogarantia() {
        return ctipogarantia;
    }

    public void setCtipogarantia(String ctipogarantia) {
        this.ctipogarantia = ctipogarantia;
    }

    public String getCodigogarantia() {
        return codigogarantia;
    }

    public void setCodigogarantia(String codigogarantia) {
        this.codigogarantia = codigogarantia;
    }
}
