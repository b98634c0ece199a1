package com.torravio.hb.persistence.mis;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TDaylyReportDataKey: the primary key of TREPORTEDATOSDIARIO, written from this module's callers. */
@Embeddable
public class TDaylyReportDataKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date fcontable;
    private String ctipoplantillareporte;
    private Long fila;
    private Integer columna;

    public TDaylyReportDataKey() {
    }

    public TDaylyReportDataKey(Date fcontable, String ctipoplantillareporte, Long fila, Integer columna) {
        this.fcontable = fcontable;
        this.ctipoplantillareporte = ctipoplantillareporte;
        this.fila = fila;
        this.columna = columna;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public String getCtipoplantillareporte() {
        return ctipoplantillareporte;
    }

    public void setCtipoplantillareporte(String ctipoplantillareporte) {
        this.ctipoplantillareporte = ctipoplantillareporte;
    }

    public Long getFila() {
        return fila;
    }

    public void setFila(Long fila) {
        this.fila = fila;
    }

    public Integer getColumna() {
        return columna;
    }

    public void setColumna(Integer columna) {
        this.columna = columna;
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
