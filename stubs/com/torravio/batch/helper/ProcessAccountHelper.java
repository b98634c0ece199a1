package com.torravio.batch.helper;

import com.torravio.common.Helper;

import java.sql.Date;

import org.hibernate.SQLQuery;

/**
 * Stand-in for the core system's ProcessAccountHelper: registers an account for a process of a batch run
 * (TCUENTASBATCHPROCESAR), which the run's per-account steps then receive as an action. Written from this
 * module's callers.
 */
public class ProcessAccountHelper {

    private final Integer company;
    private final String account;

    public ProcessAccountHelper(Integer company, String account) {
        this.company = company;
        this.account = account;
    }

    public void saveTprocessviewaccount(Date day, String process, Object detail, String subsystem,
            String transactionSubsystem, String transaction, String version) {
        SQLQuery insert = Helper.createSQLQuery("insert into TCUENTASBATCHPROCESAR (CCUENTA, CPERSONA_COMPANIA, FPROCESO,"
                + " CPROCESO, CSUBSISTEMA, CSUBSISTEMA_TRANSACCION, CTRANSACCION, VERSIONTRANSACCION)"
                + " values (:account, :company, :day, :process, :subsystem, :transactionSubsystem, :transaction, :version)");
        insert.setString("account", account);
        insert.setInteger("company", company);
        insert.setDate("day", day);
        insert.setString("process", process);
        insert.setString("subsystem", subsystem);
        insert.setString("transactionSubsystem", transactionSubsystem);
        insert.setString("transaction", transaction);
        insert.setString("version", version);
        insert.executeUpdate();
    }
}
