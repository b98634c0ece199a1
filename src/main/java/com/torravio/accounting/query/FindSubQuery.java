/*
 * Removes the table aliased tsubcuentasid1 from the detail when the first field of its first
 * record has a non-blank old value. In every other case the detail passes through unchanged,
 * including a missing table, no records or no fields. The reverse step does nothing.
 */
package com.torravio.accounting.query;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

import org.apache.commons.lang.StringUtils;

/**
*
*
*Comands for Accounting
*/

public class FindSubQuery extends MaintenanceCommand
{
	private static final long serialVersionUID = 1L;

	public Detail executeNormal(Detail pDetail) throws Exception
	{

		Table table = pDetail.findTableByAlias("tsubcuentasid1");
		if(table==null)
			return pDetail;
		Object oldval=null;

		// Only the first record and its first field are inspected; which field is first depends on
		// the record's field collection order.
		if (table.getRecordCount() > 0)
		{
			Record record = table.getRecords().iterator().next();
			if (!record.getFields().isEmpty())
			{
				Field field = record.getFields().iterator().next();
				oldval=field.getOldValue();
			}
		}
		// The first field already had a value, so the table is not kept
		if (oldval!=null && StringUtils.isNotBlank(oldval.toString())) {
			pDetail.removeTable("tsubcuentasid1");
		}
		return pDetail;
	}

	
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}
}
