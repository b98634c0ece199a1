package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tindextemplate: the entity of table TPLANTILLAINDICES, written from this module's callers. */
@Entity
@Table(name = "TPLANTILLAINDICES")
public class Tindextemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TindextemplateKey pk;
    private Timestamp fdesde;
    private Integer versioncontrol;
    private String linea;
    private String grupo;
    private String concepto;
    private String resultado;
    private String formato;
    private String ocultar;
    private Integer conceptocodigo;

    public Tindextemplate() {
    }

    public Tindextemplate(TindextemplateKey pk, Timestamp fdesde) {
        this.pk = pk;
        this.fdesde = fdesde;
    }

    public TindextemplateKey getPk() {
        return pk;
    }

    public void setPk(TindextemplateKey pk) {
        this.pk = pk;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public Integer getVersioncontrol() {
        return versioncontrol;
    }

    public void setVersioncontrol(Integer versioncontrol) {
        this.versioncontrol = versioncontrol;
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

    public String getOcultar() {
        return ocultar;
    }

    public void setOcultar(String ocultar) {
        this.ocultar = ocultar;
    }

    public Integer getConceptocodigo() {
        return conceptocodigo;
    }

    public void setConceptocodigo(Integer conceptocodigo) {
        this.conceptocodigo = conceptocodigo;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
