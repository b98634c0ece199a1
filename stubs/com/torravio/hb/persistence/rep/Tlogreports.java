package com.torravio.hb.persistence.rep;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tlogreports: the entity of table TLOGREPORTES, written from this module's callers. */
@Entity
@Table(name = "TLOGREPORTES")
public class Tlogreports implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TlogreportsKey pk;
    private String cusuario;
    private String estatus;
    private Date fcontable;
    private Timestamp horainicio;
    private Timestamp horafin;
    private String nombrearchivo;

    public Tlogreports() {
    }

    public TlogreportsKey getPk() {
        return pk;
    }

    public void setPk(TlogreportsKey pk) {
        this.pk = pk;
    }

    public String getCusuario() {
        return cusuario;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public Timestamp getHorainicio() {
        return horainicio;
    }

    public void setHorainicio(Timestamp horainicio) {
        this.horainicio = horainicio;
    }

    public Timestamp getHorafin() {
        return horafin;
    }

    public void setHorafin(Timestamp horafin) {
        this.horafin = horafin;
    }

    public String getNombrearchivo() {
        return nombrearchivo;
    }

    public void setNombrearchivo(String nombrearchivo) {
        this.nombrearchivo = nombrearchivo;
    }
}
