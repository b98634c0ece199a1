package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tdetailaccountantvoucher: the entity of table TCOMPROBANTESCONTABLESDETALLE, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTESCONTABLESDETALLE")
public class Tdetailaccountantvoucher implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TdetailaccountantvoucherKey pk;
    private String debitocredito;
    private BigDecimal valormonedaoficial;
    private String ccuenta;
    private String cmoneda;
    private String codigocontable;
    private String carea;
    private Integer csucursal;
    private Integer coficina;
    private BigDecimal tipodecambio;
    private BigDecimal valormonedaextranjera;
    private String cconcepto;
    private String descripcionadicional;
    private Timestamp fdesde;
    private Integer subcuenta;
    private Integer versioncontrol;

    public Tdetailaccountantvoucher() {
    }

    public TdetailaccountantvoucherKey getPk() {
        return pk;
    }

    public void setPk(TdetailaccountantvoucherKey pk) {
        this.pk = pk;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public void setDebitocredito(String debitocredito) {
        this.debitocredito = debitocredito;
    }

    public BigDecimal getValormonedaoficial() {
        return valormonedaoficial;
    }

    public void setValormonedaoficial(BigDecimal valormonedaoficial) {
        this.valormonedaoficial = valormonedaoficial;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public BigDecimal getTipodecambio() {
        return tipodecambio;
    }

    public void setTipodecambio(BigDecimal tipodecambio) {
        this.tipodecambio = tipodecambio;
    }

    public BigDecimal getValormonedaextranjera() {
        return valormonedaextranjera;
    }

    public void setValormonedaextranjera(BigDecimal valormonedaextranjera) {
        this.valormonedaextranjera = valormonedaextranjera;
    }

    public String getCconcepto() {
        return cconcepto;
    }

    public void setCconcepto(String cconcepto) {
        this.cconcepto = cconcepto;
    }

    public String getDescripcionadicional() {
        return descripcionadicional;
    }

    public void setDescripcionadicional(String descripcionadicional) {
        this.descripcionadicional = descripcionadicional;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public void setSubcuenta(Integer subcuenta) {
        this.subcuenta = subcuenta;
    }

    public Integer getVersioncontrol() {
        return versioncontrol;
    }

    public void setVersioncontrol(Integer versioncontrol) {
        this.versioncontrol = versioncontrol;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
