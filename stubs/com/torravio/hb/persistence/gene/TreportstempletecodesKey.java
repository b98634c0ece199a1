package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TreportstempletecodesKey: the primary key of TCODIGOSPLANTILLAREPORTES, written from this module's callers. */
@Embeddable
public class TreportstempletecodesKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Integer cplantillareporte;
    private Timestamp fhasta;

    public TreportstempletecodesKey() {
    }

    public TreportstempletecodesKey(Integer cpersona_compania, Integer cplantillareporte, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.cplantillareporte = cplantillareporte;
        this.fhasta = fhasta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getCplantillareporte() {
        return cplantillareporte;
    }

    public void setCplantillareporte(Integer cplantillareporte) {
        this.cplantillareporte = cplantillareporte;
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
