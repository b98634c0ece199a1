package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvouchersequence: the entity of table TSECUENCIACOMPROBANTE, written from this module's callers. */
@Entity
@Table(name = "TSECUENCIACOMPROBANTE")
public class Tvouchersequence implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvouchersequenceKey pk;
    private String carea;
    private Integer csucursal;
    private Integer coficina;
    private Long consecutivo;

    public Tvouchersequence() {
    }

    public Tvouchersequence(TvouchersequenceKey pk) {
        this.pk = pk;
    }

    public TvouchersequenceKey getPk() {
        return pk;
    }

    public void setPk(TvouchersequenceKey pk) {
        this.pk = pk;
    }

    public Long getConsecutivo() {
        return consecutivo;
    }

    public void setConsecutivo(Long consecutivo) {
        this.consecutivo = consecutivo;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }
}
