package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** Stand-in for the core system's Toperaccountantcodeoperation: the entity of table TCODIGOSCONTABLESOPERACION, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSCONTABLESOPERACION")
public class Toperaccountantcodeoperation implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String ccodigo;
    private String codigocontable;

    public Toperaccountantcodeoperation() {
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
