package com.torravio.hb.persistence.mis;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's TExternalVariableDefinition: the entity of table TDEFINICIONVARIABLESEXTERNAS, written from this module's callers. */
@Entity
@Table(name = "TDEFINICIONVARIABLESEXTERNAS")
public class TExternalVariableDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TExternalVariableDefinitionKey pk;
    private String valor;

    public TExternalVariableDefinition() {
    }

    public TExternalVariableDefinitionKey getPk() {
        return pk;
    }

    public void setPk(TExternalVariableDefinitionKey pk) {
        this.pk = pk;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
