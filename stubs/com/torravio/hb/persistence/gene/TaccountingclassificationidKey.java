package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountingclassificationidKey: the primary key of TCLASIFICACIONESCONTABLESID, written from this module's callers. */
@Embeddable
public class TaccountingclassificationidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;
    private String cclasificacion;

    public TaccountingclassificationidKey() {
    }

    public TaccountingclassificationidKey(String csubsistema, String cclasificacion) {
        this.csubsistema = csubsistema;
        this.cclasificacion = cclasificacion;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCclasificacion() {
        return cclasificacion;
    }

    public void setCclasificacion(String cclasificacion) {
        this.cclasificacion = cclasificacion;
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
