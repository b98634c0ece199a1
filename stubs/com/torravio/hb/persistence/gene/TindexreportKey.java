package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TindexreportKey: the primary key of TREPORTEINDICES (branch and office as text, as its callers bind them), written from this module's callers. */
@Embeddable
public class TindexreportKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cplantillareporte;
    private Integer cpersona_compania;
    private Date fcontable;
    private String csucursal;
    private String coficina;
    private Integer orden;

    public TindexreportKey() {
    }

    public TindexreportKey(Integer cplantillareporte, Integer cpersona_compania, Date fcontable, String csucursal, String coficina, Integer orden) {
        this.cplantillareporte = cplantillareporte;
        this.cpersona_compania = cpersona_compania;
        this.fcontable = fcontable;
        this.csucursal = csucursal;
        this.coficina = coficina;
        this.orden = orden;
    }

    public Integer getCplantillareporte() {
        return cplantillareporte;
    }

    public void setCplantillareporte(Integer cplantillareporte) {
        this.cplantillareporte = cplantillareporte;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public String getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(String csucursal) {
        this.csucursal = csucursal;
    }

    public String getCoficina() {
        return coficina;
    }

    public void setCoficina(String coficina) {
        this.coficina = coficina;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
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
