package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tbalance: the entity of table TSALDOS, written from this module's callers. */
@Entity
@Table(name = "TSALDOS")
public class Tbalance implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TbalanceKey pk;
    private String codigocontable;
    private BigDecimal saldomonedacuenta;
    private BigDecimal saldomonedaoficial;
    private java.sql.Date fdesde;
    private String ctiposaldocategoria;
    private String cmoneda_oficial;
    private BigDecimal ajusteinteres;
    private BigDecimal ajusteinteresoficial;
    private BigDecimal montodescargaprovision;
    private BigDecimal montodescargaprovisionoficial;
    private BigDecimal provisiondia;
    private BigDecimal provisiondiaoficial;
    private java.sql.Date fvencimiento;
    private String csubsistema;
    private java.sql.Date fcontablehasta;
    private java.sql.Date fcontabledesde;
    private String cgrupoproducto;
    private String cproducto;
    private Long cpersona_cliente;
    private String provisiona;
    private String reajusta;
    private String cestatuscuenta;

    public Tbalance() {
    }

    public Tbalance(TbalanceKey pk, java.sql.Date fdesde, String csubsistema, String codigocontable, java.sql.Date fcontablehasta, java.sql.Date fcontabledesde, String provisiona, String reajusta) {
        this.pk = pk;
        this.fdesde = fdesde;
        this.csubsistema = csubsistema;
        this.codigocontable = codigocontable;
        this.fcontablehasta = fcontablehasta;
        this.fcontabledesde = fcontabledesde;
        this.provisiona = provisiona;
        this.reajusta = reajusta;
    }

    public TbalanceKey getPk() {
        return pk;
    }

    public void setPk(TbalanceKey pk) {
        this.pk = pk;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal saldomonedacuenta) {
        this.saldomonedacuenta = saldomonedacuenta;
    }

    public java.sql.Date getFcontabledesde() {
        return fcontabledesde;
    }

    public void setFcontabledesde(java.sql.Date fcontabledesde) {
        this.fcontabledesde = fcontabledesde;
    }

    public BigDecimal getSaldomonedaoficial() {
        return saldomonedaoficial;
    }

    public void setSaldomonedaoficial(BigDecimal saldomonedaoficial) {
        this.saldomonedaoficial = saldomonedaoficial;
    }

    public java.sql.Date getFdesde() {
        return fdesde;
    }

    public void setFdesde(java.sql.Date fdesde) {
        this.fdesde = fdesde;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public String getCmoneda_oficial() {
        return cmoneda_oficial;
    }

    public void setCmoneda_oficial(String cmoneda_oficial) {
        this.cmoneda_oficial = cmoneda_oficial;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }

    public BigDecimal getAjusteinteres() {
        return ajusteinteres;
    }

    public void setAjusteinteres(BigDecimal ajusteinteres) {
        this.ajusteinteres = ajusteinteres;
    }

    public BigDecimal getAjusteinteresoficial() {
        return ajusteinteresoficial;
    }

    public void setAjusteinteresoficial(BigDecimal ajusteinteresoficial) {
        this.ajusteinteresoficial = ajusteinteresoficial;
    }

    public BigDecimal getMontodescargaprovision() {
        return montodescargaprovision;
    }

    public void setMontodescargaprovision(BigDecimal montodescargaprovision) {
        this.montodescargaprovision = montodescargaprovision;
    }

    public BigDecimal getMontodescargaprovisionoficial() {
        return montodescargaprovisionoficial;
    }

    public void setMontodescargaprovisionoficial(BigDecimal montodescargaprovisionoficial) {
        this.montodescargaprovisionoficial = montodescargaprovisionoficial;
    }

    public BigDecimal getProvisiondia() {
        return provisiondia;
    }

    public void setProvisiondia(BigDecimal provisiondia) {
        this.provisiondia = provisiondia;
    }

    public BigDecimal getProvisiondiaoficial() {
        return provisiondiaoficial;
    }

    public void setProvisiondiaoficial(BigDecimal provisiondiaoficial) {
        this.provisiondiaoficial = provisiondiaoficial;
    }

    public java.sql.Date getFvencimiento() {
        return fvencimiento;
    }

    public void setFvencimiento(java.sql.Date fvencimiento) {
        this.fvencimiento = fvencimiento;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public java.sql.Date getFcontablehasta() {
        return fcontablehasta;
    }

    public void setFcontablehasta(java.sql.Date fcontablehasta) {
        this.fcontablehasta = fcontablehasta;
    }

    public String getCestatuscuenta() {
        return cestatuscuenta;
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        this.cestatuscuenta = cestatuscuenta;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public void setCgrupoproducto(String cgrupoproducto) {
        this.cgrupoproducto = cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public void setCproducto(String cproducto) {
        this.cproducto = cproducto;
    }

    public Long getCpersona_cliente() {
        return cpersona_cliente;
    }

    public void setCpersona_cliente(Long cpersona_cliente) {
        this.cpersona_cliente = cpersona_cliente;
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
}
