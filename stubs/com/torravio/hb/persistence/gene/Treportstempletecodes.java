package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Treportstempletecodes: the entity of table TCODIGOSPLANTILLAREPORTES, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSPLANTILLAREPORTES")
public class Treportstempletecodes implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TreportstempletecodesKey pk;
    private Timestamp fdesde;
    private String observaciones;
    private String copiar;
    private Integer cplantillareporte_base;
    private String referencia;
    private Date finicio;
    private Date ffinaliza;
    private Integer versioncontrol;

    public Treportstempletecodes() {
    }

    public Treportstempletecodes(TreportstempletecodesKey pk, Timestamp fdesde, String observaciones) {
        this.pk = pk;
        this.fdesde = fdesde;
        this.observaciones = observaciones;
    }

    public TreportstempletecodesKey getPk() {
        return pk;
    }

    public void setPk(TreportstempletecodesKey pk) {
        this.pk = pk;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getCopiar() {
        return copiar;
    }

    public void setCopiar(String copiar) {
        this.copiar = copiar;
    }

    public Integer getCplantillareporte_base() {
        return cplantillareporte_base;
    }

    public void setCplantillareporte_base(Integer cplantillareporte_base) {
        this.cplantillareporte_base = cplantillareporte_base;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Date getFinicio() {
        return finicio;
    }

    public void setFinicio(Date finicio) {
        this.finicio = finicio;
    }

    public Date getFfinaliza() {
        return ffinaliza;
    }

    public void setFfinaliza(Date ffinaliza) {
        this.ffinaliza = ffinaliza;
    }

    public Integer getVersioncontrol() {
        return versioncontrol;
    }

    public void setVersioncontrol(Integer versioncontrol) {
        this.versioncontrol = versioncontrol;
    }
}
