package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's TaccountantcodeAuxiliar: the entity of table TCUENTACODIGOSCATALOGO, written from this module's callers. */
@Entity
@Table(name = "TCUENTACODIGOSCATALOGO")
public class TaccountantcodeAuxiliar implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantcodeAuxiliarKey pk;

    public TaccountantcodeAuxiliar() {
    }

    public TaccountantcodeAuxiliar(TaccountantcodeAuxiliarKey pk) {
        this.pk = pk;
    }

    public TaccountantcodeAuxiliarKey getPk() {
        return pk;
    }

    public void setPk(TaccountantcodeAuxiliarKey pk) {
        this.pk = pk;
    }
}
