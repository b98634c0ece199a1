package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tnotdateaccounting: the entity of table TFECHASNOCONTABLES, written from this module's callers. */
@Entity
@Table(name = "TFECHASNOCONTABLES")
public class Tnotdateaccounting implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TnotdateaccountingKey pk;
    private Date fbalance;

    public Tnotdateaccounting() {
    }

    public TnotdateaccountingKey getPk() {
        return pk;
    }

    public void setPk(TnotdateaccountingKey pk) {
        this.pk = pk;
    }

    public Date getFbalance() {
        return fbalance;
    }

    public void setFbalance(Date fbalance) {
        this.fbalance = fbalance;
    }
}
