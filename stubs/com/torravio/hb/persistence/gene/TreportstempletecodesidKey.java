package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TreportstempletecodesidKey: the primary key of TCODIGOSPLANTILLAREPORTESID, written from this module's callers. */
@Embeddable
public class TreportstempletecodesidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Integer cplantillareporte;

    public TreportstempletecodesidKey() {
    }

    public TreportstempletecodesidKey(Integer cpersona_compania, Integer cplantillareporte) {
        this.cpersona_compania = cpersona_compania;
        this.cplantillareporte = cplantillareporte;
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

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
