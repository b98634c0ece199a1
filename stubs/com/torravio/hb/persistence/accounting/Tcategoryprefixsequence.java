package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tcategoryprefixsequence: the entity of table TSECUENCIAPREFIJOCATEGORIA, written from this module's callers. */
@Entity
@Table(name = "TSECUENCIAPREFIJOCATEGORIA")
public class Tcategoryprefixsequence implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CGRUPOBALANCE")
    private String pk;
    private String prefijocategoria;
    private Integer secuenciacategoria;
    private Integer secuenciatope;

    public Tcategoryprefixsequence() {
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPrefijocategoria() {
        return prefijocategoria;
    }

    public void setPrefijocategoria(String prefijocategoria) {
        this.prefijocategoria = prefijocategoria;
    }

    public Integer getSecuenciacategoria() {
        return secuenciacategoria;
    }

    public void setSecuenciacategoria(Integer secuenciacategoria) {
        this.secuenciacategoria = secuenciacategoria;
    }

    public Integer getSecuenciatope() {
        return secuenciatope;
    }

    public void setSecuenciatope(Integer secuenciatope) {
        this.secuenciatope = secuenciatope;
    }
}
