package com.torravio.hb.persistence.accounting;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tcommentaccount: the entity of table TCUENTACOMENTARIOS, written from this module's callers. */
@Entity
@Table(name = "TCUENTACOMENTARIOS")
public class Tcommentaccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TcommentaccountKey pk;

    public Tcommentaccount() {
    }

    public TcommentaccountKey getPk() {
        return pk;
    }

    public void setPk(TcommentaccountKey pk) {
        this.pk = pk;
    }
}
