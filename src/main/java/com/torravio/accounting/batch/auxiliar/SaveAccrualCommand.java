package com.torravio.accounting.batch.auxiliar;

import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.batch.BatchRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.hibernate.SQLQuery;

/**
 * Copies accrual balances ('ACC', provisiona '0') in effect on the chosen date into
 * tcuentacodigocontable.
 */
public class SaveAccrualCommand implements TemporalBatchCommand {
    
    private static final String SQL_QUERY = " insert into tcuentacodigocontable "
            + "(ccuenta, subcuenta, ssubcuenta, codigocontable, categoria,"
            + " cgrupobalance, cpersona_compania, finicial, ffinal, frealregistro, cierresaldo)  select "
            + "t.ccuenta, t.subcuenta, t.ssubcuenta, t.codigocontable, t.categoria,"
            + " t.cgrupobalance, t.cpersona_compania,  case when t.fhasta = :fhasta then t.fdesde"
            + " else t.fdesde -1 end, t.fhasta, :realDate,  case when t.fhasta = :fhasta"
            + " then null else 1 end  from tsaldos t "
            + " where :date  between t.fdesde and t.fhasta and t.cpersona_compania = :company"
            + " and t.ctiposaldocategoria = 'ACC'  and t.provisiona = '0' and  "
            + "t.particion >= :partition  group by t.ccuenta, t.subcuenta, t.ssubcuenta, t.codigocontable, "
            + "t.categoria, t.cgrupobalance, t.cpersona_compania, t.fdesde, t.fhasta";
    
    
    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {
        this.insertRegisters(pBatchRequest);
    }

    private void insertRegisters(BatchRequest pBatchRequest)
            throws Exception {
        SQLQuery qry = Helper.createSQLQuery(SQL_QUERY);
        Date date = this.getDate(pBatchRequest);
        // The date is the previous accounting date, or the last day of its month when the month
        // has changed.
        qry.setDate("date", date); //se inserta la fecha que interesa acumular los datos
		qry.setString("partition", FormatDates.formatFPartition(date));
		qry.setInteger("company", pBatchRequest.getCompany());
        qry.setTimestamp("realDate", ApplicationDates.getDBTimestamp());
        qry.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        qry.executeUpdate();
    }
    
    /**
     * Metodo para recoger la fecha que interesa acumular los datos de las cuentas de provisiones
     * Si la fecha anterior contable y la fecha contable son del mismo mes se retorna la fecha anterior contable
     * Si son de diferente mes, entonces se busca el ultimo registro del mes de la fecha anterior contable
     * @param pBatchRequest
     * @return
     */
    private Date getDate(BatchRequest pBatchRequest){
    	String format = "MM";
    	SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    	
    	// Only the month number is compared, so December of one year and December of the next
    	// count as the same month.
    	Integer previousMonth = Integer.parseInt(dateFormat.format(pBatchRequest.getPreviousaccountingdate()));
    	Integer actualMonth = Integer.parseInt(dateFormat.format(pBatchRequest.getAccountingdate()));
    	
    	if(previousMonth.equals(actualMonth)){
    		return pBatchRequest.getPreviousaccountingdate();
    	}
    	else{
    		Calendar cal = GregorianCalendar.getInstance();
    		cal.setTime(pBatchRequest.getPreviousaccountingdate());
    		Integer days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    		// For example, a previous date of 2024-02-10 with a current date in March yields
    		// 2024-02-29. The time of day is kept from the original date.
    		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), days);
    		return cal.getTime();
    	}
    }

}
