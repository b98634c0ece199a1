/*
 * Inserts or removes one row at position INDICE in a report template's ordered rows and renumbers
 * everything after it. executeNormal reads the company, template and position into fields that
 * every helper uses. It runs the insert branch when NUEVOREGISTRO is "1" and the delete branch
 * when BORRARREGISTRO is "1", and both can run in one call. Insert adds an id entry, shifts the
 * template rows and their details at or above the position up by one, raises their numeric line
 * labels and saves a new row at the freed position. Delete clears generated reports, removes the
 * row and its details, shifts later rows down, and removes or renumbers detail parameters that
 * refer to lines. Only rows whose fhasta equals the default expiry timestamp are touched, and
 * several steps commit and restart the transaction partway through.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.gene.Tindextemplate;
import com.torravio.hb.persistence.gene.TindextemplateKey;
import com.torravio.hb.persistence.gene.Tindextemplatedetail;
import com.torravio.hb.persistence.gene.Tindextemplateid;
import com.torravio.hb.persistence.gene.TindextemplateidKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class CreateIndexTemplateField extends MaintenanceCommand {

	/**
	 * Set once in executeNormal and used as query parameters by every helper, so they must be
	 * assigned before any helper runs.
	 */
	private Integer company;
	private Integer template;
	private Integer register;
	/**
	 * Line label of the row being deleted, read before that row is removed; null when no current
	 * row exists at the position, in which case updateFormulas is skipped.
	 */
	private String line;
	private static final String TEMPLATE_QRY = "where t.pk.cplantillareporte = :template ";
	private static final String COMPANY_QRY = "and t.pk.cpersona_compania = :company ";
	private static final String EXPIREDATE_QRY = "and t.pk.fhasta = :expireDate ";
	private static final String TEMPLATE = "template";
	private static final String COMPANY = "company";
	private static final String EXPIREDATE = "expireDate";
	private static final String REGISTER = "register";
	private static final String HQL_ID = "select max(t.pk.orden) from com.torravio.hb.persistence.gene.Tindextemplateid t " + TEMPLATE_QRY
			+ COMPANY_QRY;
	/**
	 * Incomplete statement: callers append "+1 " or "-1 " and then HQL_TEMPLATE_WHERE, giving set
	 * t.pk.orden=t.pk.orden+1 where ... and t.pk.orden >= :register and the expiry filter.
	 */
	private static final String HQL_TEMPLATE = "update com.torravio.hb.persistence.gene.Tindextemplate t set t.pk.orden=t.pk.orden";
	private static final String HQL_TEMPLATE_DETAIL = "update com.torravio.hb.persistence.gene.Tindextemplatedetail t set t.pk.orden=t.pk.orden";
	/**
	 * Matches every current row of the template at or after the position, e.g. register 3 matches
	 * orden 3, 4 and 5 but not 2.
	 */
	private static final String HQL_TEMPLATE_WHERE = TEMPLATE_QRY + COMPANY_QRY + "and t.pk.orden >= :" + REGISTER + " " + EXPIREDATE_QRY;
	private static final String HQL_LINE = "from com.torravio.hb.persistence.gene.Tindextemplate t " + TEMPLATE_QRY + COMPANY_QRY
			+ "and t.pk.orden >= :" + REGISTER + " " + EXPIREDATE_QRY;
	/**
	 * Detail rows whose parameter refers to a line (tipoparametro 'L'), across all positions of
	 * the template.
	 */
	private static final String HQL_PARAMETER = "from com.torravio.hb.persistence.gene.Tindextemplatedetail t " + TEMPLATE_QRY + COMPANY_QRY
			+ "and t.tipoparametro = 'L' " + EXPIREDATE_QRY;
	private static final String HQL_DETAILS = "from com.torravio.hb.persistence.gene.Tindextemplatedetail t " + TEMPLATE_QRY + COMPANY_QRY
			+ "and t.pk.orden = :" + REGISTER + " " + EXPIREDATE_QRY;
	private static final String HQL_DETAILS_LINE = "from com.torravio.hb.persistence.gene.Tindextemplatedetail t " + TEMPLATE_QRY + COMPANY_QRY
			+ "and t.tipoparametro = 'L' and t.parametro = :line " + EXPIREDATE_QRY;
	/**
	 * Has no expiry filter, so every generated report of the template and company is removed.
	 */
	private static final String DELETE_REPORT = "delete from com.torravio.hb.persistence.gene.Tindexreport t " + TEMPLATE_QRY + COMPANY_QRY;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		// INDICE is the orden position that is inserted or deleted.
		this.company = pDetail.getCompany();
		this.template = pDetail.findFieldByName("CPLANTILLAREPORTE").getIntegerValue();
		this.register = pDetail.findFieldByName("INDICE").getIntegerValue();

		// The id row is saved and committed before the template and detail rows are shifted up.
		if (pDetail.findFieldByName("NUEVOREGISTRO") != null && pDetail.findFieldByName("NUEVOREGISTRO").getStringValue().compareTo("1") == 0) {
			pDetail.removeTables();
			this.updateIdTable();
			Helper.commitTransaction();
			Helper.beginTransaction();
			this.updateIndexTemplateTable(true);
			this.updateIndexTemplateDetailTable(true);
		}
		// Reports are cleared first, and the line label must be read before
		// updateIndexTemplateTable deletes the row that holds it.
		if (pDetail.findFieldByName("BORRARREGISTRO") != null && pDetail.findFieldByName("BORRARREGISTRO").getStringValue().compareTo("1") == 0) {
			pDetail.removeTables();
			this.deleteGeneratedReport();
			this.line = this.getIndexTemplateRegisterLine();
			// Details of the deleted position are removed inside this call, while they still sit
			// at orden = register. If the detail shift ran first, they would also move down, to
			// register - 1.
			this.updateIndexTemplateTable(false);
			this.updateIndexTemplateDetailTable(false);
			if (this.line != null) {
				this.updateFormulas();
			}
		}

		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

	private void deleteGeneratedReport() {
		org.hibernate.Query qry = Helper.getSession().createQuery(DELETE_REPORT);
		qry.setInteger(TEMPLATE, this.template);
		qry.setInteger(COMPANY, this.company);
		qry.executeUpdate();
		Helper.commitTransaction();
		Helper.beginTransaction();
	}

	/**
	 * Saves an id row numbered one past the highest existing orden for the template and company,
	 * e.g. a maximum of 7 gives 8; register is not used.
	 */
	private void updateIdTable() throws Exception {
		UtilHB utilHB = new UtilHB(HQL_ID);
		utilHB.setInteger(TEMPLATE, this.template);
		utilHB.setInteger(COMPANY, this.company);
		Integer value = (Integer) utilHB.getObject();

		TindextemplateidKey tindextemplateidkey = new TindextemplateidKey(this.company, this.template, value.intValue() + 1);
		Tindextemplateid tindextemplateid = new Tindextemplateid(tindextemplateidkey);
		Helper.save(tindextemplateid);
	}

	private void updateIndexTemplateTable(Boolean newRegister) throws Exception {

		// Removing the row before the shift means orden >= register then matches only the rows
		// after it, e.g. with rows 1..5 and register 3, rows 4 and 5 become 3 and 4.
		if (!newRegister) {
			TindextemplateKey tindextemplatekey = new TindextemplateKey(this.company, this.template, this.register,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tindextemplate tindextemplate = (Tindextemplate) Helper.getBean(Tindextemplate.class, tindextemplatekey);
			if (tindextemplate != null) {
				Helper.delete(tindextemplate);
				Helper.commitTransaction();
				Helper.beginTransaction();
			}

		}

		Session session = Helper.getSession();

		// Insert example: with register 3, rows 3..5 become 4..6, leaving 3 free for the row saved
		// below.
		org.hibernate.Query query = session
				.createQuery(CreateIndexTemplateField.HQL_TEMPLATE + (newRegister.booleanValue() ? "+1 " : "-1 ") + CreateIndexTemplateField.HQL_TEMPLATE_WHERE);
		query.setInteger(TEMPLATE, this.template);
		query.setInteger(COMPANY, this.company);
		query.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.setInteger(REGISTER, this.register);
		query.executeUpdate();
		// The bulk update is committed before updateLineColumn loads rows by their new orden
		// values.
		Helper.commitTransaction();
		Helper.beginTransaction();
		this.updateLineColumn(newRegister);

		// Saved after updateLineColumn, so its line label is not raised; the row gets only its key
		// and the current database timestamp.
		if (newRegister) {
			TindextemplateKey tindextemplatekey = new TindextemplateKey(this.company, this.template, this.register,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tindextemplate tindextemplate = new Tindextemplate(tindextemplatekey, ApplicationDates.getDBTimestamp());
			Helper.save(tindextemplate);
		}
	}

	private void updateLineColumn(Boolean newRegister) throws Exception {

		// Delete case: removes the deleted position's details, which are still at orden = register
		// because the details are shifted later.
		if (!newRegister) {
			UtilHB utilHB = new UtilHB(HQL_DETAILS);
			utilHB.setInteger(TEMPLATE, this.template);
			utilHB.setInteger(COMPANY, this.company);
			utilHB.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			utilHB.setInteger(REGISTER, this.register);
			List<Tindextemplatedetail> indextemplatedetaillist = utilHB.getList(false);
			for (Tindextemplatedetail indextemplatedetail : indextemplatedetaillist) {
				Helper.delete(indextemplatedetail);
			}
			Helper.commitTransaction();
			Helper.beginTransaction();
		}

		UtilHB utilHB = new UtilHB(HQL_LINE);
		utilHB.setInteger(TEMPLATE, this.template);
		utilHB.setInteger(COMPANY, this.company);
		utilHB.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setInteger(REGISTER, this.register);
		List<Tindextemplate> indexTemplateList = utilHB.getList(false);
		// Runs after the orden shift, so these are the moved rows; on insert the new row is not
		// saved yet.
		for (Tindextemplate indexTemplateRegister : indexTemplateList) {

			// Only purely numeric labels are renumbered: "7" becomes "8" on insert or "6" on
			// delete, while null or "A1" stays as it is.
			if ((indexTemplateRegister.getLinea() != null) && (indexTemplateRegister.getLinea().matches("[0-9]+"))) {
				Integer newLine = Integer.parseInt(indexTemplateRegister.getLinea());
				newLine = newRegister.booleanValue() ? newLine.intValue() + 1 : newLine.intValue() - 1;
				indexTemplateRegister.setLinea(newLine.toString());
				Helper.saveOrUpdate(indexTemplateRegister);
			}
		}
	}

	/**
	 * Shifts detail rows under the same filter as the template rows but without its own commit,
	 * leaving that to the surrounding transaction.
	 */
	private void updateIndexTemplateDetailTable(Boolean newRegister) {

		Session session = Helper.getSession();

		org.hibernate.Query query = session
				.createQuery(CreateIndexTemplateField.HQL_TEMPLATE_DETAIL + (newRegister.booleanValue() ? "+1 " : "-1 ") + HQL_TEMPLATE_WHERE);
		query.setInteger(TEMPLATE, this.template);
		query.setInteger(COMPANY, this.company);
		query.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.setInteger(REGISTER, this.register);
		query.executeUpdate();
	}

	/**
	 * First deletes the details that refer to the deleted line, then renumbers references to later
	 * lines.
	 */
	private void updateFormulas() throws Exception {

		UtilHB utilHB = new UtilHB(HQL_DETAILS_LINE);
		utilHB.setInteger(TEMPLATE, this.template);
		utilHB.setInteger(COMPANY, this.company);
		utilHB.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setString("line", this.line);
		List<Tindextemplatedetail> indextemplatedetaillist = utilHB.getList(false);
		for (Tindextemplatedetail indextemplatedetail : indextemplatedetaillist) {
			Helper.delete(indextemplatedetail);
		}
		Helper.commitTransaction();
		Helper.beginTransaction();

		// With line "4", parameters "5" and "6" become "4" and "5" while "3" stays. A non-numeric
		// line skips renumbering entirely.
		if (this.line.matches("[0-9]+")) {
			utilHB = new UtilHB(HQL_PARAMETER);
			utilHB.setInteger(TEMPLATE, this.template);
			utilHB.setInteger(COMPANY, this.company);
			utilHB.setTimestamp(EXPIREDATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			List<Tindextemplatedetail> indexTemplateDetailList = utilHB.getList(false);
			for (Tindextemplatedetail indexTemplateDetailRegister : indexTemplateDetailList) {

				if ((indexTemplateDetailRegister.getParametro() != null) && (indexTemplateDetailRegister.getParametro().matches("[0-9]+"))
						&& (Integer.parseInt(indexTemplateDetailRegister.getParametro()) > Integer.parseInt(this.line))) {
					Integer newLine = Integer.parseInt(indexTemplateDetailRegister.getParametro()) - 1;
					indexTemplateDetailRegister.setParametro(newLine.toString());
					Helper.saveOrUpdate(indexTemplateDetailRegister);
				}
			}
		}
	}

	/**
	 * Label of the current row at register, or null when there is no such row.
	 */
	private String getIndexTemplateRegisterLine() {
		TindextemplateKey tindextemplatekey = new TindextemplateKey(this.company, this.template, this.register,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tindextemplate tindextemplate = (Tindextemplate) Helper.getBean(Tindextemplate.class, tindextemplatekey);
		return tindextemplate != null ? tindextemplate.getLinea() : null;
	}
}
