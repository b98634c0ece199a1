package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tauxiliaryaccountmapping: the entity of table TMAPEOCUENTASAUXILIARES, written from this module's callers. */
@Entity
@Table(name = "TMAPEOCUENTASAUXILIARES")
public class Tauxiliaryaccountmapping implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TauxiliaryaccountmappingKey pk;
    private Timestamp fdesde;

    public Tauxiliaryaccountmapping() {
    }

    public Tauxiliaryaccountmapping(TauxiliaryaccountmappingKey pk, Timestamp fdesde) {
        this.pk = pk;
        this.fdesde = fdesde;
    }

    public TauxiliaryaccountmappingKey getPk() {
        return pk;
    }

    public void setPk(TauxiliaryaccountmappingKey pk) {
        this.pk = pk;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }
}
