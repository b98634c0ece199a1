package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tproductaccoutingcode: the entity of table TCODIGOSCONTABLESPRODUCTO, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSCONTABLESPRODUCTO")
public class Tproductaccoutingcode implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String ccodigo;
    private String codigocontable;

    public Tproductaccoutingcode() {
    }

    public String getCcodigo() {
        return ccodigo;
    }

    public void setCcodigo(String ccodigo) {
        this.ccodigo = ccodigo;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }
}
