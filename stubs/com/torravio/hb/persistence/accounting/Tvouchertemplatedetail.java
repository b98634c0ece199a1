package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvouchertemplatedetail: the entity of table TCOMPROBANTEDETALLEPLANTILLA, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTEDETALLEPLANTILLA")
public class Tvouchertemplatedetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvouchertemplatedetailKey pk;
    private String carea;
    private Integer csucursal;
    private Integer coficina;
    private String codigocontable;
    private String debitocredito;
    private BigDecimal valormonedaoficial;

    public Tvouchertemplatedetail() {
    }

    public TvouchertemplatedetailKey getPk() {
        return pk;
    }

    public void setPk(TvouchertemplatedetailKey pk) {
        this.pk = pk;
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

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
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
}
