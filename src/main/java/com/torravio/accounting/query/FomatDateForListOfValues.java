/*
 * Resets a date field in every record of every table to the field's own date value. The field name
 * defaults to FCONTABLE and can be replaced by the value of a FECHAAFORMATEAR field.
 */
package com.torravio.accounting.query;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

/**
 * The Class for format the date for the List Of Values
 * 
 * 
 */
public class FomatDateForListOfValues extends QueryCommand {

	private static final String DEFAULT_DATE_NAME = "FCONTABLE";

	public Detail execute(Detail detail) throws Exception {
		String dateName = DEFAULT_DATE_NAME;
		if (detail.findFieldByName("FECHAAFORMATEAR") != null) {
			dateName = detail.findFieldByName("FECHAAFORMATEAR")
					.getStringValue();
		}
		for (Table table : detail.getTables()) {
			for (Record record : table.getRecords()) {
				// Records that lack the field are skipped.
				if (record.findFieldByName(dateName) != null) {
					record.findFieldByName(dateName).setValue(
							record.findFieldByName(dateName).getDateValue());
				}
			}
		}

		return detail;
	}
}
