package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Tenterprisetypeaccoutingcode: the entity of table TCODIGOSCONTABLESTIPOEMPRESA, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSCONTABLESTIPOEMPRESA")
public class Tenterprisetypeaccoutingcode implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String ccodigo;
    private String codigocontable;

    public Tenterprisetypeaccoutingcode() {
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
