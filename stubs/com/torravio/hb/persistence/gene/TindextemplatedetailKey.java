package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TindextemplatedetailKey: the primary key of TPLANTILLAINDICESDETALLE, written from this module's callers. */
@Embeddable
public class TindextemplatedetailKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Integer cplantillareporte;
    private Integer orden;
    private Integer splantillaindice;
    private Timestamp fhasta;

    public TindextemplatedetailKey() {
    }

    public TindextemplatedetailKey(Integer cpersona_compania, Integer cplantillareporte, Integer orden, Integer splantillaindice, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.cplantillareporte = cplantillareporte;
        this.orden = orden;
        this.splantillaindice = splantillaindice;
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

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public Integer getSplantillaindice() {
        return splantillaindice;
    }

    public void setSplantillaindice(Integer splantillaindice) {
        this.splantillaindice = splantillaindice;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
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
