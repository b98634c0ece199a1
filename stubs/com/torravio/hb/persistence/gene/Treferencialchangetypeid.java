package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Treferencialchangetypeid: the entity of table TTIPOSCAMBIOREFERENCIALID, written from this module's callers. */
@Entity
@Table(name = "TTIPOSCAMBIOREFERENCIALID")
public class Treferencialchangetypeid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TreferencialchangetypeidKey pk;

    public Treferencialchangetypeid() {
    }

    public TreferencialchangetypeidKey getPk() {
        return pk;
    }

    public void setPk(TreferencialchangetypeidKey pk) {
        this.pk = pk;
    }
}
