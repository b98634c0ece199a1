/*
 * Opens or closes one accounting date of a subsystem for a branch and office, using the first
 * record of the TSUBSISTEMAFECHACONTABLE table. The requested CERRADO value picks the path: 0 asks
 * to open, and any other value asks to close. Both paths load the date's live row through
 * SQL_OPEN_DATES and switch its cerrado flag between 0 and 1. Both fail with CTA033 when no row
 * exists. Opening also counts the dates already open for the branch and office and refuses when
 * there are two or more.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Taccountingdatesubsystem;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class AccountingOpenAndCloseControl extends MaintenanceCommand {

    /**
     * Counts live date rows that have a given cerrado value for one branch, office and company;
     * csubsistema is not among its filters, so rows of every subsystem are counted.
     */
    public static final String SQL_COUNT_DATES = "select count(tp.pk.fcontable)  from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp where tp.pk.csucursal = :csucursal  and tp.pk.coficina = :coficina and tp.pk.cpersona_compania = :compania and tp.cerrado = :estatus  and tp.pk.fhasta = :fhasta"; 
    /**
     * Selects the live row for one subsystem, branch, office, company and accounting date.
     */
    public static final String SQL_OPEN_DATES = "from com.torravio.hb.persistence.gene.Taccountingdatesubsystem tp where tp.pk.csucursal = :csucursal  and tp.pk.coficina = :coficina and tp.pk.cpersona_compania = :compania and tp.pk.csubsistema = :csubsistema and tp.pk.fcontable = :fcontable and tp.pk.fhasta = :fhasta"; 
    
    @Override
    public Detail executeNormal(Detail detail) throws Exception {
        Table tblDetail=detail.findTableByName("TSUBSISTEMAFECHACONTABLE");
        // Only the first record is read; each field lookup starts a new iterator over the same
        // records.
        Integer sucursal=tblDetail.getRecords().iterator().next().findFieldByNameCreate("CSUCURSAL").getIntegerValue();
        Integer oficina=tblDetail.getRecords().iterator().next().findFieldByNameCreate("COFICINA").getIntegerValue();
        String estatusSolicitado=tblDetail.getRecords().iterator().next().findFieldByNameCreate("CERRADO").getStringValue();        
        // FCONTABLE arrives as text in day-month-year order with dashes; text in any other shape
        // makes parse throw a ParseException.
        String fecha=tblDetail.getRecords().iterator().next().findFieldByNameCreate("FCONTABLE").getDateValue();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date accountingDate=new Date(format.parse(fecha).getTime());
        Integer compania=detail.getCompany();
        // Status 0 is the requested open state, and the same value is what gets counted when
        // checking how many dates are already open.
        if (estatusSolicitado.compareTo("0")==0){
            verifyCorrectOpen(detail.getSubsystem(), sucursal, oficina,compania, estatusSolicitado,accountingDate);
        }else{
            verifyCorrectClose(detail.getSubsystem(), sucursal, oficina,compania, accountingDate);
        }
        return detail;
    }

    private void verifyCorrectOpen(String subsistema, Integer csucursal, Integer coficina,Integer compania, String estatusSolicitado, Date fecha) throws Exception {
        Taccountingdatesubsystem openAccount = getOpenDates(subsistema,csucursal,coficina,compania,fecha);
        String estatus = openAccount!=null ? openAccount.getCerrado(): null;
        Integer countAccount= getCountAccount(csucursal, coficina, compania, estatusSolicitado);
        if (estatus != null) {
		// Opening needs the row to be closed (1) and fewer than two open dates. With one date
		// already open the count is 1, so this date opens too; with two already open the count is
		// 2, and CTA031 is thrown.
		if (estatus.compareTo("1")==0 && countAccount.compareTo(2)<0){
            openAccount.setCerrado("0");
            Helper.saveOrUpdate(openAccount);
        }else{
        throw new TorravioException ("CTA031 ","LA FECHA {0} YA SE ENCUENTRA ABIERTA O EXISTEN VARIAS FECHAS ABIERTAS PARA LA SUCURSAL {1} OFICINA {2}", new Object[]{fecha,csucursal,coficina}); 
        }
        } else { throw new TorravioException("CTA033 ","NO EXISTE UN REGISTRO PARA LA FECHA {0}", new Object[]{fecha}); }        
    }

    private void verifyCorrectClose(String subsistema, Integer csucursal, Integer coficina, Integer compania, Date fecha) throws Exception {
        Taccountingdatesubsystem openAccount = getOpenDates(subsistema,csucursal,coficina,compania,fecha);
        String estatus = openAccount!=null ? openAccount.getCerrado(): null;
            if (estatus != null) {
        // Closing needs the row to be open (0); any other flag means the date is already closed
        // and raises CTA032.
        if (estatus.compareTo("0")==0){
            openAccount.setCerrado("1");
            Helper.saveOrUpdate(openAccount);
        }else{
            throw new TorravioException ("CTA032 ","LA FECHA {0} YA SE ENCUENTRA CERRADA ", new Object[]{fecha}); 
        }
            } else { throw new TorravioException("CTA033 ","NO EXISTE UN REGISTRO PARA LA FECHA {0}", new Object[]{fecha}); }        
    }

    private Integer getCountAccount(Integer csucursal, Integer coficina,Integer compania, String estatusSolicitado) throws Exception{
            UtilHB utilHB=new UtilHB();            
            utilHB.setSentence(SQL_COUNT_DATES);
            utilHB.setInteger("csucursal", csucursal);
            utilHB.setInteger("coficina",coficina);
            utilHB.setInteger("compania",compania);
            utilHB.setString("estatus", estatusSolicitado);
            utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
            utilHB.setReadonly(true);
            // The count query yields a Long, which is converted to Integer for the comparison with
            // 2 in verifyCorrectOpen.
            Long result=(Long)utilHB.getObject(); 
            
            return (Integer)BeanManager.convertObject(result, Integer.class);
    }

    private Taccountingdatesubsystem getOpenDates(String csubsistema, Integer csucursal, Integer coficina, Integer compania,Date fcontable) throws Exception{
        UtilHB utilHB=new UtilHB();
        utilHB.setSentence(SQL_OPEN_DATES);
        utilHB.setString("csubsistema", csubsistema);
        utilHB.setInteger("csucursal", csucursal);
        utilHB.setInteger("coficina",coficina);
        utilHB.setInteger("compania",compania);
        utilHB.setDate("fcontable", fcontable);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);
        // The verify methods treat a null result as a missing date and raise CTA033.
        return (Taccountingdatesubsystem)utilHB.getObject();
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception {
        // Any reversal request throws; a closed date is opened again through a new request with
        // status 0.
        throw new UnsupportedOperationException("Not supported yet."); 
    }
}
