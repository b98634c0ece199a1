package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tvouchertemplatedetail: the entity of table TCOMPROBANTEDETALLEPLANTILLA, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTEDETALLEPLANTILLA")
public class Tvouchertemplatedetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TvouchertemplatedetailKey pk;

    public Tvouchertemplatedetail() {
    }

    public TvouchertemplatedetailKey getPk() {
        return pk;
    }

    public void setPk(TvouchertemplatedetailKey pk) {
        this.pk = pk;
    }
}
