package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountantcodelevelidKey: the primary key of TNIVELESCODIGOCONTABLEID, written from this module's callers. */
@Embeddable
public class TaccountantcodelevelidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private Integer cnivelcodigocontable;

    public TaccountantcodelevelidKey() {
    }

    public TaccountantcodelevelidKey(Integer cpersona_compania, Integer cnivelcodigocontable) {
        this.cpersona_compania = cpersona_compania;
        this.cnivelcodigocontable = cnivelcodigocontable;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getCnivelcodigocontable() {
        return cnivelcodigocontable;
    }

    public void setCnivelcodigocontable(Integer cnivelcodigocontable) {
        this.cnivelcodigocontable = cnivelcodigocontable;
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
