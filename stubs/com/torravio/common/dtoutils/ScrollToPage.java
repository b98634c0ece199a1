package com.torravio.common.dtoutils;

import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.hibernate.ScrollableResults;

/**
 * Stand-in for the core system's ScrollToPage: copies the rows of a scroll that starts at the table's page into
 * the table, column i into field names[i], at most the table's requested records; a row beyond them marks that
 * more pages follow. Written from this module's callers.
 */
public class ScrollToPage {

    public ScrollToPage(ScrollableResults rows, Table table, String[] names) {
        table.clearRecords();
        table.setHasMorePages("0");
        Integer size = table.getRequestedRecords();
        for (int number = 0; rows.next(); number++) {
            if (size != null && number >= size) {
                table.setHasMorePages("1");
                break;
            }
            Record record = new Record(number);
            for (int i = 0; i < names.length; i++) {
                Field field = new Field(names[i]);
                field.setValue(rows.get(i));
                record.addField(field);
            }
            table.addRecord(record);
        }
        rows.close();
    }
}
