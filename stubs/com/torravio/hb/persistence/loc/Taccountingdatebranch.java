package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Taccountingdatebranch: the entity of table TSUCURSALFECHACONTABLE, written from this module's callers. */
@Entity
@Table(name = "TSUCURSALFECHACONTABLE")
public class Taccountingdatebranch implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountingdatebranchKey pk;
    private Date fcontable;

    public Taccountingdatebranch() {
    }

    public TaccountingdatebranchKey getPk() {
        return pk;
    }

    public void setPk(TaccountingdatebranchKey pk) {
        this.pk = pk;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }
}
