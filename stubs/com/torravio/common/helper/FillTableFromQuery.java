package com.torravio.common.helper;

import com.torravio.common.Helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/** Stand-in for the core system's FillTableFromQuery: inserts the rows of a query into a table's columns (all of them when none are named), written from this module's callers. */
public class FillTableFromQuery {

    private final String sql;
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    public FillTableFromQuery(String table, String query, List<String> fields) {
        sql = "insert into " + table + (fields == null ? " " : " (" + String.join(", ", fields) + ") ") + query;
    }

    public void setDate(String name, java.sql.Date value) {
        parameters.put(name, value);
    }

    public void setTimestamp(String name, java.sql.Timestamp value) {
        parameters.put(name, value);
    }

    /** The number of rows inserted. */
    public int execute() {
        SQLQuery query = Helper.createSQLQuery(sql);
        parameters.forEach(query::setParameter);
        return query.executeUpdate();
    }
}
