package com.torravio.processor.query;

import com.torravio.common.Helper;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the core system's generic query: fills each table of the Detail (special tables aside) with
 * one page of the rows of the database table of that name, filtered by the table's criteria (a value with
 * % is matched with LIKE) and ordered by the primary key. Written from this module's callers.
 */
public class QueryProcessor {

    public Detail execute(Detail detail) {
        Helper.getSession().flush();
        Helper.getSession().doWork(connection -> {
            for (Table table : detail.getTables()) {
                if (table.isSpecial()) {
                    continue;
                }
                Map<String, Boolean> columns = MaintenanceProcessor.columnsOf(connection, table.getName());
                List<String> conditions = new ArrayList<String>();
                List<Object> values = new ArrayList<Object>();
                for (Criterion criterion : table.getCriteria()) {
                    String column = criterion.getName().toUpperCase();
                    if (columns.containsKey(column) && criterion.getValue() != null) {
                        conditions.add(column + (criterion.getValue().toString().contains("%") ? " like ?" : " = ?"));
                        values.add(criterion.getValue());
                    }
                }
                List<String> order = new ArrayList<String>();
                columns.forEach((column, key) -> {
                    if (key) {
                        order.add(column);
                    }
                });
                String sql = "select * from " + table.getName()
                        + (conditions.isEmpty() ? "" : " where " + String.join(" and ", conditions))
                        + (order.isEmpty() ? "" : " order by " + String.join(", ", order));
                Integer size = table.getRequestedRecords();
                int first = size == null ? 0 : (table.getPageNumber() - 1) * size;
                table.clearRecords();
                table.setHasMorePages("0");
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    for (int i = 0; i < values.size(); i++) {
                        statement.setObject(i + 1, values.get(i));
                    }
                    ResultSet rs = statement.executeQuery();
                    for (int row = 0; rs.next(); row++) {
                        if (size != null && row >= first + size) {
                            table.setHasMorePages("1");
                            break;
                        }
                        if (row >= first) {
                            Record record = new Record(row - first);
                            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                                Field field = new Field(rs.getMetaData().getColumnName(c));
                                field.setValue(rs.getObject(c));
                                record.addField(field);
                            }
                            table.addRecord(record);
                        }
                    }
                }
            }
        });
        return detail;
    }
}
