package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TvouchertemplatedetailKey: the primary key of TCOMPROBANTEDETALLEPLANTILLA, written from this module's callers. */
@Embeddable
public class TvouchertemplatedetailKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccodigoplantilla;
    private Timestamp fhasta;
    private Integer cpersona_compania;
    private Integer linea;

    public TvouchertemplatedetailKey() {
    }

    public TvouchertemplatedetailKey(String ccodigoplantilla, Timestamp fhasta, Integer cpersona_compania, Integer linea) {
        this.ccodigoplantilla = ccodigoplantilla;
        this.fhasta = fhasta;
        this.cpersona_compania = cpersona_compania;
        this.linea = linea;
    }

    public String getCcodigoplantilla() {
        return ccodigoplantilla;
    }

    public void setCcodigoplantilla(String ccodigoplantilla) {
        this.ccodigoplantilla = ccodigoplantilla;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getLinea() {
        return linea;
    }

    public void setLinea(Integer linea) {
        this.linea = linea;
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
