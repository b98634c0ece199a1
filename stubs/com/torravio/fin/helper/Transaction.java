package com.torravio.fin.helper;

import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;

/** Stand-in for the core system's Transaction: a transaction's item definitions (TRUBROSTRANSACCION), written from this module's callers. */
public class Transaction {

    private static final String HQL_ITEM = "from com.torravio.hb.persistence.trans.Titemdefinition t"
            + " where t.pk.csubsistema = :subsystem and t.pk.ctransaccion = :transaction"
            + " and t.pk.versiontransaccion = :version and t.categoria = :category and t.cgrupobalance = :balanceGroup";

    private final String subsystem;
    private final String transaction;
    private final String version;

    public Transaction(String subsystem, String transaction, String version) {
        this.subsystem = subsystem;
        this.transaction = transaction;
        this.version = version;
    }

    /** The item of that code, or null. */
    public Titemdefinition getTitemdefinition(Integer code) {
        return (Titemdefinition) Helper.getBean(Titemdefinition.class,
                new TitemdefinitionKey(subsystem, transaction, version, code));
    }

    /** The item of the category and balance group, whatever its code. */
    public Titemdefinition getTitemdefinitionwithoutstatus(String category, String balanceGroup) {
        UtilHB util = new UtilHB(HQL_ITEM);
        util.setString("subsystem", subsystem);
        util.setString("transaction", transaction);
        util.setString("version", version);
        util.setString("category", category);
        util.setString("balanceGroup", balanceGroup);
        return (Titemdefinition) util.getObject();
    }
}
