/*
 * Reads the queue of accounts waiting for a batch process on one accounting date, subsystem,
 * transaction and version. It leaves out accounts that have a tcuentafechacontable row with that
 * date as last close, the same transaction and result '0'. getAccounts streams the distinct
 * account and company pairs, and getCountaccounts counts the queued rows. Both use the same filter
 * on the session from Helper.getSession().
 */
package com.torravio.accounting.batch.helper;

import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;

import java.math.BigDecimal;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.type.BigDecimalType;

/**
 * Clase para manejar el intervalo de cuentas a procesar en lotes
 */
public class Account {

    private static final String SQL_ACCOUNTS=" select distinct acco.ccuenta,acco.cpersona_compania  from tcuentasbatchprocesar acco ";
    private static final String SQL_COUNT_ACCOUNTS=" select count(*) c from tcuentasbatchprocesar acco ";
    /**
     * Filter shared by both queries, with its four parameters bound the same way in each method.
     * coalesce maps a null cresultado to '1', so a close row with no result does not exclude the
     * account.
     */
    private static String SQL_WHERE_ACCOUNTS=" where acco.fproceso = :processdate " 
            +" and acco.csubsistema_transaccion = :subsystem "
            +" and acco.ctransaccion = :transaction "
            +" and acco.versiontransaccion = :version "
            +" and acco.ccuenta not in (select d.ccuenta from tcuentafechacontable d "
                             +" where d.fultimocierre = :processdate"
                             +" and d.csubsistema_transaccion = :subsystem "
                             +" and d.ctransaccion = :transaction"
                             +" and d.versiontransaccion = :version "
                             +" and coalesce(d.cresultado,'1') = '0' ) ";                             	

	public ScrollableResults getAccounts(BatchRequest pBatchRequest,GeneralRequest pGeneralRequest)
			throws Exception {

        SQLQuery sql = Helper
						.getSession()
						.createSQLQuery(SQL_ACCOUNTS+SQL_WHERE_ACCOUNTS);
        		
        ScrollableResults rs = null;
        sql.setDate("processdate", pBatchRequest.getAccountingdate());
    	sql.setString("subsystem", pGeneralRequest.getSubsystem());
    	sql.setString("transaction", pGeneralRequest.getTransaction());
    	sql.setString("version", pGeneralRequest.getVersion());
        // The forward-only cursor is returned still open, so the caller must read it and close it.
        rs = sql.scroll(ScrollMode.FORWARD_ONLY);
        return rs;
  }

	public BigDecimal getCountaccounts(BatchRequest pBatchRequest,GeneralRequest pGeneralRequest)
			throws Exception {
		    BigDecimal count = null;
        SQLQuery qry = Helper
                        .getSession()
                        .createSQLQuery(SQL_COUNT_ACCOUNTS+SQL_WHERE_ACCOUNTS);

        // Declaring c as BigDecimalType makes uniqueResult return a BigDecimal, which the cast
        // below depends on. count(*) counts matching rows, not the distinct account and company
        // pairs that getAccounts returns.
        qry.addScalar("c", new BigDecimalType());
        qry.setDate("processdate", pBatchRequest.getAccountingdate());
        qry.setString("subsystem", pGeneralRequest.getSubsystem());
        qry.setString("transaction", pGeneralRequest.getTransaction());
        qry.setString("version", pGeneralRequest.getVersion());
        
        count = (BigDecimal) qry.uniqueResult();
        // A null result becomes Constant.BD_ZERO, so callers never get null.
        if (count == null) {
            return Constant.BD_ZERO;
        }
        
        return count;
  }	
		
}
