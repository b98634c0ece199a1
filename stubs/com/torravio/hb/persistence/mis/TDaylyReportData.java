package com.torravio.hb.persistence.mis;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's TDaylyReportData: the entity of table TREPORTEDATOSDIARIO, written from this module's callers. */
@Entity
@Table(name = "TREPORTEDATOSDIARIO")
public class TDaylyReportData implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TDaylyReportDataKey pk;
    private String tipodato;
    private String dato;
    private String formato;
    private String resultado;
    private String ocultar;
    private String titulo;

    public TDaylyReportData() {
    }

    public TDaylyReportData(TDaylyReportDataKey pk) {
        this.pk = pk;
    }

    public TDaylyReportDataKey getPk() {
        return pk;
    }

    public void setPk(TDaylyReportDataKey pk) {
        this.pk = pk;
    }

    public String getTipodato() {
        return tipodato;
    }

    public void setTipodato(String tipodato) {
        this.tipodato = tipodato;
    }

    public String getDato() {
        return dato;
    }

    public void setDato(String dato) {
        this.dato = dato;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getOcultar() {
        return ocultar;
    }

    public void setOcultar(String ocultar) {
        this.ocultar = ocultar;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
