package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TvaluetitletypeaccoutingcodeKey: the primary key of TCODIGOSCONTABLESTIPOTITULO, written from this module's callers. */
@Embeddable
public class TvaluetitletypeaccoutingcodeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ctipotitulo;
    private String codigocontable;

    public TvaluetitletypeaccoutingcodeKey() {
    }

    public TvaluetitletypeaccoutingcodeKey(String ctipotitulo, String codigocontable) {
        this.ctipotitulo = ctipotitulo;
        this.codigocontable = codigocontable;
    }

    public String getCtipotitulo() {
        return ctipotitulo;
    }

    public void setCtipotitulo(String ctipotitulo) {
        this.ctipotitulo = ctipotitulo;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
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
