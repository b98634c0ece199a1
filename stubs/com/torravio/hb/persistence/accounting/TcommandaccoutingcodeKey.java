package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TcommandaccoutingcodeKey: the primary key of TCOMANDOSCODIGOCONTABLE, written from this module's callers. */
@Embeddable
public class TcommandaccoutingcodeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigocontable;
    private Integer cpersona_compania;

    public TcommandaccoutingcodeKey() {
    }

    public TcommandaccoutingcodeKey(String codigocontable, Integer cpersona_compania) {
        this.codigocontable = codigocontable;
        this.cpersona_compania = cpersona_compania;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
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
