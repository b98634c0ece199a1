/*
 * Builds its single SessionFactory lazily, on the first call to the synchronized getInstance, by
 * adding each class of ENTITIES to a Hibernate Configuration as an annotated entity. In that same
 * first call it opens one session and counts the tables in the PUBLIC schema, and it runs H2's
 * RUNSCRIPT on the class-path schema.sql only when that count is zero, so a database that already
 * has tables keeps them as they are. Both openSession and getSession hand out a new Session from
 * that factory on every call, so each caller holds its own session and closes it. The close method
 * shuts the shared factory for every holder of the instance.
 */
package com.torravio.common.conectivity;

import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountid;
import com.torravio.hb.persistence.acco.Tauxiliaryaccountmapping;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.accounting.Taccountantaccount;
import com.torravio.hb.persistence.accounting.Taccountantcode;
import com.torravio.hb.persistence.accounting.TaccountantcodeAuxiliar;
import com.torravio.hb.persistence.accounting.Taccountantcodelevelid;
import com.torravio.hb.persistence.accounting.Taccountantvoucher;
import com.torravio.hb.persistence.accounting.Taccountantvoucherid;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.Tauthorizationauxaccounts;
import com.torravio.hb.persistence.accounting.Tcategoryprefixsequence;
import com.torravio.hb.persistence.accounting.Tcommandaccoutingcode;
import com.torravio.hb.persistence.accounting.Tcommentaccount;
import com.torravio.hb.persistence.accounting.Tdetailaccountantvoucher;
import com.torravio.hb.persistence.accounting.Tperiodid;
import com.torravio.hb.persistence.accounting.Tvouchersequence;
import com.torravio.hb.persistence.accounting.Tvouchertemplate;
import com.torravio.hb.persistence.accounting.Tvouchertemplatedetail;
import com.torravio.hb.persistence.batch.Tlogbatchprocess;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.fin.Tcategoriesid;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.fin.Toperaccountantcodeoperation;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.hb.persistence.gene.Tclassificationaccountingcode;
import com.torravio.hb.persistence.gene.Tclassificationrange;
import com.torravio.hb.persistence.gene.Tcodeaccountinggroup;
import com.torravio.hb.persistence.gene.Tcurrencyaccountingcode;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tenterprisetypeaccoutingcode;
import com.torravio.hb.persistence.gene.Terminal;
import com.torravio.hb.persistence.gene.Texchangecurrency;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.gene.Tindexreport;
import com.torravio.hb.persistence.gene.Tindextemplate;
import com.torravio.hb.persistence.gene.Tindextemplatedetail;
import com.torravio.hb.persistence.gene.Tindextemplateid;
import com.torravio.hb.persistence.gene.Tofficebranchaccountingcode;
import com.torravio.hb.persistence.gene.Treferencialchangetypeid;
import com.torravio.hb.persistence.gene.Treportstempletecodes;
import com.torravio.hb.persistence.gene.Treportstempletecodesid;
import com.torravio.hb.persistence.gene.Tresidenceaccoutingcode;
import com.torravio.hb.persistence.gene.Tstatusaccountaccoutingcode;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.Tvaluetitletypeaccoutingcode;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.hb.persistence.loc.Tbranch;
import com.torravio.hb.persistence.loc.Tbranchid;
import com.torravio.hb.persistence.loc.Tbranchoffice;
import com.torravio.hb.persistence.loc.Tbranchofficearea;
import com.torravio.hb.persistence.loc.Tcountryid;
import com.torravio.hb.persistence.loc.Tnotdateaccounting;
import com.torravio.hb.persistence.loc.Toffice;
import com.torravio.hb.persistence.loc.Tofficeid;
import com.torravio.hb.persistence.mis.TACCbalance;
import com.torravio.hb.persistence.mis.TAccountingBalance;
import com.torravio.hb.persistence.mis.TDaylyReportData;
import com.torravio.hb.persistence.mis.TExternalVariableDefinition;
import com.torravio.hb.persistence.mis.TOFbalance;
import com.torravio.hb.persistence.mis.TQueryDefinition;
import com.torravio.hb.persistence.mis.Taccountbalance;
import com.torravio.hb.persistence.mis.Tofficialbalance;
import com.torravio.hb.persistence.person.Tguaranteetypeid;
import com.torravio.hb.persistence.prod.Tproductaccoutingcode;
import com.torravio.hb.persistence.prod.Tproductgroupsaccoutingcode;
import com.torravio.hb.persistence.prod.Tpropertyguarantee;
import com.torravio.hb.persistence.rep.Tlogreports;
import com.torravio.hb.persistence.rep.Trepfieldstructure;
import com.torravio.hb.persistence.rep.Trepreport;
import com.torravio.hb.persistence.rep.Trepstructurereport;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.sql.ResultSet;
import java.sql.Statement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Stand-in for the core system's HbSession: the one SessionFactory, with every entity registered, over the
 * database of hibernate.properties (a system property of the same name overrides it); a new database is
 * created from schema.sql. Written from this module's callers.
 */
public class HbSession {

    private static final Class<?>[] ENTITIES = {
        TACCbalance.class, TAccountingBalance.class, TDaylyReportData.class, TExternalVariableDefinition.class,
        TOFbalance.class, TQueryDefinition.class, Taccount.class, Taccountantaccount.class,
        Taccountantcode.class, TaccountantcodeAuxiliar.class, Taccountantcodelevelid.class,
        Taccountantvoucher.class, Taccountantvoucherid.class, Taccountbalance.class, Taccountid.class,
        Taccountingcatalog.class, Taccountingclassificationid.class, Taccountingdatebranch.class,
        Taccountingdatesubsystem.class, Tauthorizationauxaccounts.class, Tauxiliaryaccountmapping.class,
        Tbalance.class, Tbalancegroupid.class, Tbranch.class, Tbranchid.class, Tbranchoffice.class,
        Tbranchofficearea.class, Tcategories.class, Tcategoriesid.class, Tcategorydetail.class,
        Tcategoryprefixsequence.class, Tclassificationaccountingcode.class, Tclassificationrange.class,
        Tcodeaccountinggroup.class, Tcommandaccoutingcode.class, Tcommentaccount.class, Tcountryid.class,
        Tcurrencyaccountingcode.class, Tcurrencyid.class, Tdetailaccountantvoucher.class,
        Tenterprisetypeaccoutingcode.class, Terminal.class, Texchangecurrency.class, Tfrecuencyid.class,
        Tguaranteetypeid.class, Tindexreport.class, Tindextemplate.class, Tindextemplatedetail.class,
        Tindextemplateid.class, Titemdefinition.class, Tlogbatchprocess.class, Tlogreports.class,
        Tmovement.class, Tnotdateaccounting.class, Toffice.class, Tofficebranchaccountingcode.class,
        Tofficeid.class, Tofficialbalance.class, Toperaccountantcodeoperation.class, Tperiodid.class,
        Tproductaccoutingcode.class, Tproductgroupsaccoutingcode.class, Tpropertyguarantee.class,
        Treferencialchangetypeid.class, Trepfieldstructure.class, Treportstempletecodes.class,
        Treportstempletecodesid.class, Trepreport.class, Trepstructurereport.class,
        Tresidenceaccoutingcode.class, Tstatusaccountaccoutingcode.class, Tsubaccountid.class,
        Tsubsystemcategorygroup.class, Tsubsystemtransactionevent.class, Tsystemparametercompany.class,
        Tvaluedatebalance.class, Tvaluetitletypeaccoutingcode.class, Tvouchersequence.class,
        Tvouchertemplate.class, Tvouchertemplatedetail.class};

    private static HbSession instance;

    private final SessionFactory factory;

    private HbSession() {
        Configuration configuration = new Configuration();
        for (Class<?> entity : ENTITIES) {
            configuration.addAnnotatedClass(entity);
        }
        factory = configuration.buildSessionFactory();
        try (Session session = factory.openSession()) {
            session.doWork(connection -> {
                try (Statement statement = connection.createStatement()) {
                    ResultSet tables = statement.executeQuery(
                            "select count(*) from information_schema.tables where table_schema = 'PUBLIC'");
                    tables.next();
                    if (tables.getInt(1) == 0) {
                        statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
                    }
                }
            });
        }
    }

    public static synchronized HbSession getInstance() {
        if (instance == null) {
            instance = new HbSession();
        }
        return instance;
    }

    /** Closes the database. */
    public void close() {
        factory.close();
    }

    /** A new session, for the thread that asks. */
    public Session openSession() {
        return factory.openSession();
    }

    /** Each thread opens its own session. */
    public Session getSession() {
        return openSession();
    }
}
