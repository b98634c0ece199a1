package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tindextemplatedetail: the entity of table TPLANTILLAINDICESDETALLE, written from this module's callers. */
@Entity
@Table(name = "TPLANTILLAINDICESDETALLE")
public class Tindextemplatedetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TindextemplatedetailKey pk;
    private Timestamp fdesde;
    private Integer versioncontrol;
    private String parametro;
    private String tipoparametro;
    private String operador;

    public Tindextemplatedetail() {
    }

    public TindextemplatedetailKey getPk() {
        return pk;
    }

    public void setPk(TindextemplatedetailKey pk) {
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

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String parametro) {
        this.parametro = parametro;
    }

    public String getTipoparametro() {
        return tipoparametro;
    }

    public void setTipoparametro(String tipoparametro) {
        this.tipoparametro = tipoparametro;
    }

    public String getOperador() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador = operador;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
