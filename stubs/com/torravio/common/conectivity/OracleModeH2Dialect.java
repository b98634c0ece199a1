package com.torravio.common.conectivity;

import java.sql.Types;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;
import org.hibernate.type.StandardBasicTypes;

/**
 * Stand-in for the bank database's dialect: H2 in Oracle mode, whose native query numbers come back as
 * BigDecimal, as Oracle's NUMBER does, and whose pages are cut with OFFSET/FETCH (Oracle mode has no LIMIT).
 */
public class OracleModeH2Dialect extends H2Dialect {

    public OracleModeH2Dialect() {
        registerHibernateType(Types.BIGINT, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.INTEGER, StandardBasicTypes.BIG_DECIMAL.getName());
    }

    @Override
    public LimitHandler getLimitHandler() {
        return SQL2008StandardLimitHandler.INSTANCE;
    }
}
