package com.torravio.hb.persistence.mis;

import javax.persistence.Embeddable;

/** Stand-in for the core system's TaccountbalanceKey: the primary key of TSALDOSMONEDACUENTA, written from this module's callers. */
@Embeddable
public class TaccountbalanceKey extends PeriodBalanceKey {

    private static final long serialVersionUID = 1L;

    public TaccountbalanceKey() {
    }

    public TaccountbalanceKey(String ccuenta, Integer subcuenta, String ctiposaldocategoria, Integer cpersona_compania, String cperiodo, String cgrupobalance, String codigocontable, Integer csucursal) {
        super(ccuenta, subcuenta, ctiposaldocategoria, cpersona_compania, cperiodo, cgrupobalance, codigocontable, csucursal);
    }
}
