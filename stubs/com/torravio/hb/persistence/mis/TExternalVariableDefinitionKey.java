package com.torravio.hb.persistence.mis;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** Stand-in for the core system's TExternalVariableDefinitionKey: the primary key of TDEFINICIONVARIABLESEXTERNAS, written from this module's callers. */
@Embeddable
public class TExternalVariableDefinitionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;
    private String ccodigovariable;
    private Timestamp fhasta;

    public TExternalVariableDefinitionKey() {
    }

    public TExternalVariableDefinitionKey(Integer cpersona_compania, String ccodigovariable, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.ccodigovariable = ccodigovariable;
        this.fhasta = fhasta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public String getCcodigovariable() {
        return ccodigovariable;
    }

    public void setCcodigovariable(String ccodigovariable) {
        this.ccodigovariable = ccodigovariable;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
