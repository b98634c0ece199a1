package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tcommandaccoutingcode: the entity of table TCOMANDOSCODIGOCONTABLE, written from this module's callers. */
@Entity
@Table(name = "TCOMANDOSCODIGOCONTABLE")
public class Tcommandaccoutingcode implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TcommandaccoutingcodeKey pk;
    private String comando;

    public Tcommandaccoutingcode() {
    }

    public TcommandaccoutingcodeKey getPk() {
        return pk;
    }

    public void setPk(TcommandaccoutingcodeKey pk) {
        this.pk = pk;
    }

    public String getComando() {
        return comando;
    }

    public void setComando(String comando) {
        this.comando = comando;
    }
}
