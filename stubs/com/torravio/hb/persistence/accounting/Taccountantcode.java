package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountantcode: the entity of table TCUENTACODIGOCONTABLE, written from this module's callers. */
@Entity
@Table(name = "TCUENTACODIGOCONTABLE")
public class Taccountantcode implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantcodeKey pk;
    private Date ffinal;
    private Integer cierresaldo;
    private Timestamp frealregistro;

    public Taccountantcode() {
    }

    public TaccountantcodeKey getPk() {
        return pk;
    }

    public void setPk(TaccountantcodeKey pk) {
        this.pk = pk;
    }

    public Date getFfinal() {
        return ffinal;
    }

    public void setFfinal(Date ffinal) {
        this.ffinal = ffinal;
    }

    public Integer getCierresaldo() {
        return cierresaldo;
    }

    public void setCierresaldo(Integer cierresaldo) {
        this.cierresaldo = cierresaldo;
    }

    public Timestamp getFrealregistro() {
        return frealregistro;
    }

    public void setFrealregistro(Timestamp frealregistro) {
        this.frealregistro = frealregistro;
    }
}
