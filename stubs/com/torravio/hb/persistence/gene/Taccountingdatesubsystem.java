package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountingdatesubsystem: the entity of table TSUBSISTEMAFECHACONTABLE, written from this module's callers. */
@Entity
@Table(name = "TSUBSISTEMAFECHACONTABLE")
public class Taccountingdatesubsystem implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingdatesubsystemKey pk;
    private String cerrado;
    private String mayorizado;

    public Taccountingdatesubsystem() {
    }

    public TaccountingdatesubsystemKey getPk() {
        return pk;
    }

    public void setPk(TaccountingdatesubsystemKey pk) {
        this.pk = pk;
    }

    public String getCerrado() {
        return cerrado;
    }

    public void setCerrado(String cerrado) {
        this.cerrado = cerrado;
    }

    public String getMayorizado() {
        return mayorizado;
    }

    public void setMayorizado(String mayorizado) {
        this.mayorizado = mayorizado;
    }
}
