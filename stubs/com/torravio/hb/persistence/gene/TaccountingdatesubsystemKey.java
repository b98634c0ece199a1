package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TaccountingdatesubsystemKey: the primary key of TSUBSISTEMAFECHACONTABLE, written from this module's callers. */
@Embeddable
public class TaccountingdatesubsystemKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fcontable;
    private Integer coficina;
    private Integer csucursal;
    private String csubsistema;
    private Integer cpersona_compania;
    private Timestamp fhasta;

    public TaccountingdatesubsystemKey() {
    }

    public TaccountingdatesubsystemKey(Date fcontable, Integer coficina, Integer csucursal, String csubsistema, Integer cpersona_compania, Timestamp fhasta) {
        this.fcontable = fcontable;
        this.coficina = coficina;
        this.csucursal = csucursal;
        this.csubsistema = csubsistema;
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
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
