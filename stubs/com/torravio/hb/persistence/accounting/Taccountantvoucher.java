package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Taccountantvoucher: the entity of table TCOMPROBANTESCONTABLES, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTESCONTABLES")
public class Taccountantvoucher implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantvoucherKey pk;
    private String detalleconcepto;
    private String estatuscomprobante;
    private String cusuario_autorizacion;
    private String cusuario_ingreso;
    private String cusuario_modificacion;
    private Date fautorizacion;
    private Date fcontable;
    private Timestamp fdesde;
    private Date fingreso;
    private Date fproceso;
    private Long numerocomprobanteoriginal;
    private Long numerocomprobanteanterior;
    private String reverso;
    private String cuadrado;
    private String carea;
    private String carea_origen;
    private String ccodigoplantilla;
    private String cconceptocontable;
    private Integer csucursal;
    private Integer csucursal_origen;
    private Integer coficina;
    private Integer coficina_origen;
    private String ctipocomprobante;
    private Integer versioncontrol;

    public Taccountantvoucher() {
    }

    public TaccountantvoucherKey getPk() {
        return pk;
    }

    public void setPk(TaccountantvoucherKey pk) {
        this.pk = pk;
    }

    public String getDetalleconcepto() {
        return detalleconcepto;
    }

    public void setDetalleconcepto(String detalleconcepto) {
        this.detalleconcepto = detalleconcepto;
    }

    public String getEstatuscomprobante() {
        return estatuscomprobante;
    }

    public void setEstatuscomprobante(String estatuscomprobante) {
        this.estatuscomprobante = estatuscomprobante;
    }

    public String getCusuario_autorizacion() {
        return cusuario_autorizacion;
    }

    public void setCusuario_autorizacion(String cusuario_autorizacion) {
        this.cusuario_autorizacion = cusuario_autorizacion;
    }

    public String getCusuario_ingreso() {
        return cusuario_ingreso;
    }

    public void setCusuario_ingreso(String cusuario_ingreso) {
        this.cusuario_ingreso = cusuario_ingreso;
    }

    public String getCusuario_modificacion() {
        return cusuario_modificacion;
    }

    public void setCusuario_modificacion(String cusuario_modificacion) {
        this.cusuario_modificacion = cusuario_modificacion;
    }

    public Date getFautorizacion() {
        return fautorizacion;
    }

    public void setFautorizacion(Date fautorizacion) {
        this.fautorizacion = fautorizacion;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public Timestamp getFdesde() {
        return fdesde;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public Date getFingreso() {
        return fingreso;
    }

    public void setFingreso(Date fingreso) {
        this.fingreso = fingreso;
    }

    public Date getFproceso() {
        return fproceso;
    }

    public void setFproceso(Date fproceso) {
        this.fproceso = fproceso;
    }

    public Long getNumerocomprobanteoriginal() {
        return numerocomprobanteoriginal;
    }

    public void setNumerocomprobanteoriginal(Long numerocomprobanteoriginal) {
        this.numerocomprobanteoriginal = numerocomprobanteoriginal;
    }

    public Long getNumerocomprobanteanterior() {
        return numerocomprobanteanterior;
    }

    public void setNumerocomprobanteanterior(Long numerocomprobanteanterior) {
        this.numerocomprobanteanterior = numerocomprobanteanterior;
    }

    public String getReverso() {
        return reverso;
    }

    public void setReverso(String reverso) {
        this.reverso = reverso;
    }

    public String getCuadrado() {
        return cuadrado;
    }

    public void setCuadrado(String cuadrado) {
        this.cuadrado = cuadrado;
    }

    public String getCarea() {
        return carea;
    }

    public void setCarea(String carea) {
        this.carea = carea;
    }

    public String getCarea_origen() {
        return carea_origen;
    }

    public void setCarea_origen(String carea_origen) {
        this.carea_origen = carea_origen;
    }

    public String getCcodigoplantilla() {
        return ccodigoplantilla;
    }

    public void setCcodigoplantilla(String ccodigoplantilla) {
        this.ccodigoplantilla = ccodigoplantilla;
    }

    public String getCconceptocontable() {
        return cconceptocontable;
    }

    public void setCconceptocontable(String cconceptocontable) {
        this.cconceptocontable = cconceptocontable;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCsucursal_origen() {
        return csucursal_origen;
    }

    public void setCsucursal_origen(Integer csucursal_origen) {
        this.csucursal_origen = csucursal_origen;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public Integer getCoficina_origen() {
        return coficina_origen;
    }

    public void setCoficina_origen(Integer coficina_origen) {
        this.coficina_origen = coficina_origen;
    }

    public String getCtipocomprobante() {
        return ctipocomprobante;
    }

    public void setCtipocomprobante(String ctipocomprobante) {
        this.ctipocomprobante = ctipocomprobante;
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
