package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tindexreport: the entity of table TREPORTEINDICES, written from this module's callers. */
@Entity
@Table(name = "TREPORTEINDICES")
public class Tindexreport implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TindexreportKey pk;
    private String cusuario;
    private String cterminal;
    private String linea;
    private String grupo;
    private String concepto;
    private String formula;
    private BigDecimal valor;
    private String titulo;
    private Date fproceso;
    private String ocultar;
    private String resultado;
    private String formato;
    private Integer conceptocodigo;

    public Tindexreport() {
    }

    public TindexreportKey getPk() {
        return pk;
    }

    public void setPk(TindexreportKey pk) {
        this.pk = pk;
    }

    public String getCusuario() {
        return cusuario;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public String getCterminal() {
        return cterminal;
    }

    public void setCterminal(String cterminal) {
        this.cterminal = cterminal;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Date getFproceso() {
        return fproceso;
    }

    public void setFproceso(Date fproceso) {
        this.fproceso = fproceso;
    }

    public String getOcultar() {
        return ocultar;
    }

    public void setOcultar(String ocultar) {
        this.ocultar = ocultar;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public Integer getConceptocodigo() {
        return conceptocodigo;
    }

    public void setConceptocodigo(Integer conceptocodigo) {
        this.conceptocodigo = conceptocodigo;
    }
}
