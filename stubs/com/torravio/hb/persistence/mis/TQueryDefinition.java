package com.torravio.hb.persistence.mis;

import java.io.Serializable;
import java.sql.Clob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/** Stand-in for the core system's TQueryDefinition: the entity of table TQUERYDEFINITION, written from this module's callers. */
@Entity
@Table(name = "TQUERYDEFINITION")
public class TQueryDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "NOMBRE")
    private String pk;
    @Lob
    private Clob sentencia;

    public TQueryDefinition() {
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public Clob getSentencia() {
        return sentencia;
    }

    public void setSentencia(Clob sentencia) {
        this.sentencia = sentencia;
    }
}
