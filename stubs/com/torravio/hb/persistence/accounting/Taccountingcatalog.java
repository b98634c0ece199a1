package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountingcatalog: the entity of table TCATALOGOCUENTAS, written from this module's callers. */
@Entity
@Table(name = "TCATALOGOCUENTAS")
public class Taccountingcatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingcatalogKey pk;
    private String codigocontable_padre;
    private Integer cnivelcodigocontable;
    private String movimiento;
    private String permiteingresomanual;
    @Column(name = "CODIGOCATEGORIA")
    private String categoria;
    private String cgrupobalance;
    private String cmoneda;
    private String estructuracodigo;
    private String balancesuper;
    private String ctipocambio;

    public Taccountingcatalog() {
    }

    public TaccountingcatalogKey getPk() {
        return pk;
    }

    public void setPk(TaccountingcatalogKey pk) {
        this.pk = pk;
    }

    public String getCodigocontable_padre() {
        return codigocontable_padre;
    }

    public void setCodigocontable_padre(String codigocontable_padre) {
        this.codigocontable_padre = codigocontable_padre;
    }

    public Integer getCnivelcodigocontable() {
        return cnivelcodigocontable;
    }

    public void setCnivelcodigocontable(Integer cnivelcodigocontable) {
        this.cnivelcodigocontable = cnivelcodigocontable;
    }

    public String getMovimiento() {
        return movimiento;
    }

    public void setMovimiento(String movimiento) {
        this.movimiento = movimiento;
    }

    public String getPermiteingresomanual() {
        return permiteingresomanual;
    }

    public void setPermiteingresomanual(String permiteingresomanual) {
        this.permiteingresomanual = permiteingresomanual;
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

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getBalancesuper() {
        return balancesuper;
    }

    public void setBalancesuper(String balancesuper) {
        this.balancesuper = balancesuper;
    }

    public String getEstructuracodigo() {
        return estructuracodigo;
    }

    public void setEstructuracodigo(String estructuracodigo) {
        this.estructuracodigo = estructuracodigo;
    }

    public String getCtipocambio() {
        return ctipocambio;
    }

    public void setCtipocambio(String ctipocambio) {
        this.ctipocambio = ctipocambio;
    }
}
