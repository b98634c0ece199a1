package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TcommentaccountKey: the primary key of TCUENTACOMENTARIOS, written from this module's callers. */
@Embeddable
public class TcommentaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;
    private Integer scomentario;

    public TcommentaccountKey() {
    }

    public TcommentaccountKey(String ccuenta, Integer scomentario) {
        this.ccuenta = ccuenta;
        this.scomentario = scomentario;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public Integer getScomentario() {
        return scomentario;
    }

    public void setScomentario(Integer scomentario) {
        this.scomentario = scomentario;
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
