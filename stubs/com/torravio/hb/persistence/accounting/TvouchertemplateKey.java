package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TvouchertemplateKey: the primary key of TCOMPROBANTEPLANTILLA, written from this module's callers. */
@Embeddable
public class TvouchertemplateKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cidioma;
    private String ccodigoplantilla;
    private Integer cpersona_compania;
    private Timestamp fhasta;

    public TvouchertemplateKey() {
    }

    public TvouchertemplateKey(String cidioma, String ccodigoplantilla, Integer cpersona_compania, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.ccodigoplantilla = ccodigoplantilla;
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
    }

    public String getCidioma() {
        return cidioma;
    }

    public void setCidioma(String cidioma) {
        this.cidioma = cidioma;
    }

    public String getCcodigoplantilla() {
        return ccodigoplantilla;
    }

    public void setCcodigoplantilla(String ccodigoplantilla) {
        this.ccodigoplantilla = ccodigoplantilla;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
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
