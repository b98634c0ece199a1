package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Copies every active office/branch/area of the company into the authorization table for one
 * account and accounting code, skipping combinations the account already has.
 */
public class GenerateLocalizationsForAuthorization extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	
	/**
	 * The NOT IN subquery compares branch-office-area keys joined with dashes, so rerunning the
	 * insert adds only missing rows and never duplicates one.
	 */
	private static final String SQL_INS_AUT_AUX = "insert into TAUTORIZACIONCUENTASAUXILIARES "
			+ "(CCUENTA, CPERSONA_COMPANIA, CODIGOCONTABLE, COFICINA, CSUCURSAL, CAREA, FHASTA, VERSIONCONTROL, FDESDE, CUSUARIO_AUTORIZA) "
			+ "select :ccuenta, :compania, :codigocontable, tosa.COFICINA, tosa.CSUCURSAL, tosa.CAREA, tosa.FHASTA, '0', fncsysdate, null "
			+ "from TOFICINASSUCURSALAREAS tosa "
			+ "where tosa.fhasta = :fhasta "
			+ "and tosa.csucursal||'-'||tosa.coficina||'-'||tosa.carea not in ( "
			+ "  select csucursal||'-'||coficina||'-'||carea from TAUTORIZACIONCUENTASAUXILIARES "
			+ "where ccuenta=:ccuenta and cpersona_compania=:compania and codigocontable=:codigocontable "
			+ "and fhasta = :fhasta )";
	
	

	@Override
	public Detail executeNormal(Detail detail) throws Exception {

		Integer llenarTodos = detail.findFieldByName("FILLALL").getIntegerValue();
		String cuenta = detail.findFieldByName("CUENTA").getStringValue();
		String codigocontable = detail.findFieldByName("CODIGOCONTABLE").getStringValue();
		
		
		// FILLALL 0 or less does nothing; 1 fills every area; 2 limits to branches in the incoming
		// table; 3 limits to branch+office pairs in it.
		if (llenarTodos >0) {

			List<String> lSucursales = new ArrayList<String>();
			
			// Solo rellena las sucursales en la tabla
			if (llenarTodos == 2) {

				Table tableAut = detail.findTableByName("TAUTORIZACIONCUENTASAUXILIARES");

				// With mode 2 or 3 and no incoming table or no rows in it there is nothing to
				// filter by, so no insert is run.
				if (tableAut == null || tableAut.getRecords().isEmpty())
					return detail;

				for (Record rec : tableAut.getRecords()) {
					String suc = rec.findFieldByName("CSUCURSAL").getStringValue();
					if (!lSucursales.contains(suc))
						lSucursales.add(suc);
				}
				
			}

			
			List<String> lSucursalesOficinas = new ArrayList<String>();
			
			// Solo rellena Oficinas de Sucursales en la Tabla
			if (llenarTodos == 3) {

				Table tableAut = detail.findTableByName("TAUTORIZACIONCUENTASAUXILIARES");

				if (tableAut == null || tableAut.getRecords().isEmpty())
					return detail;

				for (Record rec : tableAut.getRecords()) {
					String suc = rec.findFieldByName("CSUCURSAL").getStringValue();
					String ofi = rec.findFieldByName("COFICINA").getStringValue();

					// The key joins branch and office with a dash, so branch "1" office "23"
					// ("1-23") and branch "12" office "3" ("12-3") stay apart.
					if (!lSucursalesOficinas.contains(suc + "-" + ofi))
						lSucursalesOficinas.add(suc + "-" + ofi);
				}
				
			}
			
			// Filters are appended only when their lists are non-empty, because an empty IN list
			// is invalid SQL.
			String finalSql = SQL_INS_AUT_AUX + (!lSucursales.isEmpty() ? " and tosa.csucursal in (:lsucursal) " : "")
					+ (!lSucursalesOficinas.isEmpty() ? " and tosa.csucursal||'-'||coficina in (:lsucursaloficina) " : "");
			
			SQLQuery qry = Helper.createSQLQuery(finalSql);
			
			qry.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			qry.setInteger("compania", detail.getCompany());
			qry.setString("ccuenta", cuenta);
			qry.setString("codigocontable", codigocontable);
				

			if (!lSucursales.isEmpty())			
				qry.setParameterList("lsucursal", lSucursales);
	
			if (!lSucursalesOficinas.isEmpty())
				qry.setParameterList("lsucursaloficina", lSucursalesOficinas);
			
			qry.executeUpdate();
			
			// Tables are dropped so the generic maintenance does not save the incoming rows again
			// over the ones just inserted.
			detail.removeTables();
			
		}

		return detail;
	}


	@Override
	public Detail executeReverse(Detail detail) throws Exception {

		return detail;
	}

}
