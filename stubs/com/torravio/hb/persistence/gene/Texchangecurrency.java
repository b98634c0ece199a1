package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Texchangecurrency: the entity of table TCOTIZACIONES, written from this module's callers. */
@Entity
@Table(name = "TCOTIZACIONES")
public class Texchangecurrency implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TexchangecurrencyKey pk;
    private BigDecimal cotizacionaplicar;

    public Texchangecurrency() {
    }

    public TexchangecurrencyKey getPk() {
        return pk;
    }

    public void setPk(TexchangecurrencyKey pk) {
        this.pk = pk;
    }

    public BigDecimal getCotizacionaplicar() {
        return cotizacionaplicar;
    }

    public void setCotizacionaplicar(BigDecimal cotizacionaplicar) {
        this.cotizacionaplicar = cotizacionaplicar;
    }
}
