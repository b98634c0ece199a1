package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvaluetitletypeaccoutingcode: the entity of table TCODIGOSCONTABLESTIPOTITULO, written from this module's callers. */
@Entity
@Table(name = "TCODIGOSCONTABLESTIPOTITULO")
public class Tvaluetitletypeaccoutingcode implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvaluetitletypeaccoutingcodeKey pk;

    public Tvaluetitletypeaccoutingcode() {
    }

    public TvaluetitletypeaccoutingcodeKey getPk() {
        return pk;
    }

    public void setPk(TvaluetitletypeaccoutingcodeKey pk) {
        this.pk = pk;
    }
}
