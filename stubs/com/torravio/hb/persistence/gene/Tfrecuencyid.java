package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tfrecuencyid: the entity of table TFRECUENCIASID, written from this module's callers. */
@Entity
@Table(name = "TFRECUENCIASID")
public class Tfrecuencyid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer cfrecuencia;
    private String codigoperiodicidad;

    public Tfrecuencyid() {
    }

    public Integer getCfrecuencia() {
        return cfrecuencia;
    }

    public void setCfrecuencia(Integer cfrecuencia) {
        this.cfrecuencia = cfrecuencia;
    }

    public String getCodigoperiodicidad() {
        return codigoperiodicidad;
    }

    public void setCodigoperiodicidad(String codigoperiodicidad) {
        this.codigoperiodicidad = codigoperiodicidad;
    }
}
