package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** Stand-in for the core system's Tdetailaccountantvoucher: the entity of table TCOMPROBANTESCONTABLESDETALLE, written from this module's callers. */
@Entity
@Table(name = "TCOMPROBANTESCONTABLESDETALLE")
public class Tdetailaccountantvoucher implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TdetailaccountantvoucherKey pk;
    private String debitocredito;
    private BigDecimal valormonedaoficial;

    public Tdetailaccountantvoucher() {
    }

    public TdetailaccountantvoucherKey getPk() {
        return pk;
    }

    public void setPk(TdetailaccountantvoucherKey pk) {
        this.pk = pk;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public void setDebitocredito(String debitocredito) {
        this.debitocredito = debitocredito;
    }

    public BigDecimal getValormonedaoficial() {
        return valormonedaoficial;
    }

    public void setValormonedaoficial(BigDecimal valormonedaoficial) {
        this.valormonedaoficial = valormonedaoficial;
    }
}
