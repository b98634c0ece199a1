package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tmovement: the entity of table TMOVIMIENTOS, written from this module's callers. */
@Entity
@Table(name = "TMOVIMIENTOS")
public class Tmovement implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TmovementKey pk;
    private String ccuenta;
    private String codigocontable;
    private Date fcontable;
    private String debitocredito;
    private BigDecimal valormonedaoficial;
    private String cmoneda_cuenta;
    private String categoria;
    private String cgrupobalance;
    private Integer rubro;
    private Integer cpersona_compania;
    private Integer subcuenta;
    private Long numerocomprobante;
    private String csubsistema_transaccion;
    private String ctransaccion;
    private Integer csucursal_cuenta;
    private Integer coficina_cuenta;
    private Integer csucursal_origen;
    private Integer coficina_origen;
    private String carea;
    private String cusuario;
    private String numeromensaje_reverso;
    private BigDecimal valormonedacuenta;
    private Date fproceso;
    private BigDecimal valormonedamovimiento;
    private Timestamp freal;
    private Timestamp fingreso;
    private Integer ssubcuenta;
    private String cterminal;
    private String ccanal;
    private String reverso;
    private String csubsistema;
    private String versiontransaccion;
    private BigDecimal cotizacion;
    private String conciliado;
    private String modo;
    private String cmoneda_oficial;
    private String cmoneda_movimiento;
    private String ctiposaldocategoria;
    private String cestatuscuenta;
    private String cgrupoproducto;
    private String cproducto;
    private Long cpersona_cliente;

    public Tmovement() {
    }

    public Tmovement(TmovementKey pk, Timestamp freal, Timestamp fingreso, Date fcontable, String ccuenta, Integer subcuenta, Integer ssubcuenta, String debitocredito, String cterminal, String ccanal, String reverso, String csubsistema, String csubsistema_transaccion, String ctransaccion, String versiontransaccion, BigDecimal cotizacion, String conciliado) {
        this.pk = pk;
        this.freal = freal;
        this.fingreso = fingreso;
        this.fcontable = fcontable;
        this.ccuenta = ccuenta;
        this.subcuenta = subcuenta;
        this.ssubcuenta = ssubcuenta;
        this.debitocredito = debitocredito;
        this.cterminal = cterminal;
        this.ccanal = ccanal;
        this.reverso = reverso;
        this.csubsistema = csubsistema;
        this.csubsistema_transaccion = csubsistema_transaccion;
        this.ctransaccion = ctransaccion;
        this.versiontransaccion = versiontransaccion;
        this.cotizacion = cotizacion;
        this.conciliado = conciliado;
    }

    public TmovementKey getPk() {
        return pk;
    }

    public void setPk(TmovementKey pk) {
        this.pk = pk;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public BigDecimal getValormonedacuenta() {
        return valormonedacuenta;
    }

    public void setValormonedacuenta(BigDecimal valormonedacuenta) {
        this.valormonedacuenta = valormonedacuenta;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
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

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public void setCmoneda_cuenta(String cmoneda_cuenta) {
        this.cmoneda_cuenta = cmoneda_cuenta;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public Integer getRubro() {
        return rubro;
    }

    public void setRubro(Integer rubro) {
        this.rubro = rubro;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public void setSubcuenta(Integer subcuenta) {
        this.subcuenta = subcuenta;
    }

    public Long getNumerocomprobante() {
        return numerocomprobante;
    }

    public void setNumerocomprobante(Long numerocomprobante) {
        this.numerocomprobante = numerocomprobante;
    }

    public String getCsubsistema_transaccion() {
        return csubsistema_transaccion;
    }

    public void setCsubsistema_transaccion(String csubsistema_transaccion) {
        this.csubsistema_transaccion = csubsistema_transaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public void setCtransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public Integer getCsucursal_cuenta() {
        return csucursal_cuenta;
    }

    public void setCsucursal_cuenta(Integer csucursal_cuenta) {
        this.csucursal_cuenta = csucursal_cuenta;
    }

    public Integer getCoficina_cuenta() {
        return coficina_cuenta;
    }

    public void setCoficina_cuenta(Integer coficina_cuenta) {
        this.coficina_cuenta = coficina_cuenta;
    }

    public Integer getCsucursal_origen() {
        return csucursal_origen;
    }

    public void setCsucursal_origen(Integer csucursal_origen) {
        this.csucursal_origen = csucursal_origen;
    }

    public Integer getCoficina_origen() {
        return coficina_origen;
    }

    public void setCoficina_origen(Integer coficina_origen) {
        this.coficina_origen = coficina_origen;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }

    public String getCusuario() {
        return cusuario;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public String getNumeromensaje_reverso() {
        return numeromensaje_reverso;
    }

    public void setNumeromensaje_reverso(String numeromensaje_reverso) {
        this.numeromensaje_reverso = numeromensaje_reverso;
    }

    public BigDecimal getValormonedamovimiento() {
        return valormonedamovimiento;
    }

    public void setValormonedamovimiento(BigDecimal valormonedamovimiento) {
        this.valormonedamovimiento = valormonedamovimiento;
    }

    public Date getFproceso() {
        return fproceso;
    }

    public void setFproceso(Date fproceso) {
        this.fproceso = fproceso;
    }

    public Timestamp getFreal() {
        return freal;
    }

    public void setFreal(Timestamp freal) {
        this.freal = freal;
    }

    public Timestamp getFingreso() {
        return fingreso;
    }

    public void setFingreso(Timestamp fingreso) {
        this.fingreso = fingreso;
    }

    public Integer getSsubcuenta() {
        return ssubcuenta;
    }

    public void setSsubcuenta(Integer ssubcuenta) {
        this.ssubcuenta = ssubcuenta;
    }

    public String getCterminal() {
        return cterminal;
    }

    public void setCterminal(String cterminal) {
        this.cterminal = cterminal;
    }

    public String getCcanal() {
        return ccanal;
    }

    public void setCcanal(String ccanal) {
        this.ccanal = ccanal;
    }

    public String getReverso() {
        return reverso;
    }

    public void setReverso(String reverso) {
        this.reverso = reverso;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public void setVersiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public BigDecimal getCotizacion() {
        return cotizacion;
    }

    public void setCotizacion(BigDecimal cotizacion) {
        this.cotizacion = cotizacion;
    }

    public String getConciliado() {
        return conciliado;
    }

    public void setConciliado(String conciliado) {
        this.conciliado = conciliado;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public String getCmoneda_oficial() {
        return cmoneda_oficial;
    }

    public void setCmoneda_oficial(String cmoneda_oficial) {
        this.cmoneda_oficial = cmoneda_oficial;
    }

    public String getCmoneda_movimiento() {
        return cmoneda_movimiento;
    }

    public void setCmoneda_movimiento(String cmoneda_movimiento) {
        this.cmoneda_movimiento = cmoneda_movimiento;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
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
}
