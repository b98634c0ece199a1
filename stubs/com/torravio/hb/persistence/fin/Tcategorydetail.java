package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tcategorydetail: the entity of table TCATEGORIASDETALLE, written from this module's callers. */
@Entity
@Table(name = "TCATEGORIASDETALLE")
public class Tcategorydetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TcategorydetailKey pk;
    private String codigocontable;
    private String provisiona;
    private String reajusta;
    private String actualizasaldoenlinea;
    private String registraensaldos;
    private String ctiposaldocategoria;
    private String cagrupacioncontable_automatica;
    private String permitesaldonegativo = "1";

    public Tcategorydetail() {
    }

    public Tcategorydetail(TcategorydetailKey pk, String codigocontable, String provisiona, String reajusta) {
        this.pk = pk;
        this.codigocontable = codigocontable;
        this.provisiona = provisiona;
        this.reajusta = reajusta;
    }

    public TcategorydetailKey getPk() {
        return pk;
    }

    public void setPk(TcategorydetailKey pk) {
        this.pk = pk;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public String getProvisiona() {
        return provisiona;
    }

    public void setProvisiona(String provisiona) {
        this.provisiona = provisiona;
    }

    public String getReajusta() {
        return reajusta;
    }

    public void setReajusta(String reajusta) {
        this.reajusta = reajusta;
    }

    public String getActualizasaldoenlinea() {
        return actualizasaldoenlinea;
    }

    public void setActualizasaldoenlinea(String actualizasaldoenlinea) {
        this.actualizasaldoenlinea = actualizasaldoenlinea;
    }

    public String getRegistraensaldos() {
        return registraensaldos;
    }

    public void setRegistraensaldos(String registraensaldos) {
        this.registraensaldos = registraensaldos;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public String getPermitesaldonegativo() {
        return permitesaldonegativo;
    }

    public void setPermitesaldonegativo(String permitesaldonegativo) {
        this.permitesaldonegativo = permitesaldonegativo;
    }

    public String getCagrupacioncontable_automatica() {
        return cagrupacioncontable_automatica;
    }

    public void setCagrupacioncontable_automatica(String cagrupacioncontable_automatica) {
        this.cagrupacioncontable_automatica = cagrupacioncontable_automatica;
    }
}
