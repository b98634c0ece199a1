package com.torravio.hb.persistence.rep;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TrepfieldstructureKey: the primary key of TREPCAMPOSESTRUCTURA, written from this module's callers. */
@Embeddable
public class TrepfieldstructureKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cestructura;
    private String ccampo;
    private Integer secuencia;
    private Timestamp fhasta;

    public TrepfieldstructureKey() {
    }

    public TrepfieldstructureKey(String cestructura, String ccampo, Integer secuencia, Timestamp fhasta) {
        this.cestructura = cestructura;
        this.ccampo = ccampo;
        this.secuencia = secuencia;
        this.fhasta = fhasta;
    }

    public String getCestructura() {
        return cestructura;
    }

    public void setCestructura(String cestructura) {
        this.cestructura = cestructura;
    }

    public String getCcampo() {
        return ccampo;
    }

    public void setCcampo(String ccampo) {
        this.ccampo = ccampo;
    }

    public Integer getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(Integer secuencia) {
        this.secuencia = secuencia;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
