package com.torravio.hb.persistence.gene;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;

/** Stand-in for the core system's Tindextemplateid: the entity of table TPLANTILLAINDICESID, written from this module's callers. */
@Entity
@Table(name = "TPLANTILLAINDICESID")
public class Tindextemplateid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TindextemplateidKey pk;

    public Tindextemplateid() {
    }

    public Tindextemplateid(TindextemplateidKey pk) {
        this.pk = pk;
    }

    public TindextemplateidKey getPk() {
        return pk;
    }

    public void setPk(TindextemplateidKey pk) {
        this.pk = pk;
    }

    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
