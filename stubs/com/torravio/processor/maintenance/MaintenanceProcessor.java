package com.torravio.processor.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the core system's generic maintenance: writes every record of each table of the Detail
 * (special and read-only tables aside) to the database table of that name, updating the row of the same
 * primary key or inserting a new one. A missing FHASTA is the default expiry and a missing
 * CPERSONA_COMPANIA the request's company. A field named after an entity property whose column has another
 * name is written to that column. A record whose VERSIONCONTROL is -1 is a deletion: its current
 * row is expired (FHASTA set to the database time) where the table has FHASTA, deleted otherwise.
 * {@link #process} first runs the maintenance commands registered for the request's subsystem and transaction
 * (TCOMANDOSMANTENIMIENTO, the core's registry), as the core runs a transaction. Written from this module's callers.
 */
public class MaintenanceProcessor {

    public void executeNormal(Detail detail) {
        Helper.getSession().flush();
        Helper.getSession().doWork(connection -> {
            for (Table table : detail.getTables()) {
                if (!table.isSpecial() && !table.isReadonly()) {
                    Map<String, Boolean> columns = columnsOf(connection, table.getName());
                    for (Record record : table.getRecords()) {
                        Map<String, Object> values = valuesOf(table.getName(), record, columns, detail);
                        Field control = record.findFieldByName("VERSIONCONTROL");
                        if (control != null && "-1".equals(String.valueOf(control.getValue()))) {
                            delete(connection, table.getName(), columns, values);
                        } else {
                            write(connection, table.getName(), columns, values);
                        }
                    }
                }
            }
        });
    }

    public Detail process(Detail detail) throws Exception {
        List<?> commands = Helper.getSession().createNativeQuery("select COMANDO from TCOMANDOSMANTENIMIENTO"
                + " where CSUBSISTEMA = :subsystem and CTRANSACCION = :transaction order by ORDEN")
                .setParameter("subsystem", detail.getSubsystem()).setParameter("transaction", detail.getTransaction())
                .list();
        for (Object command : commands) {
            detail = ((MaintenanceCommand) Class.forName((String) command).getDeclaredConstructor().newInstance())
                    .executeNormal(detail);
        }
        executeNormal(detail);
        return detail;
    }

    /** The columns of a table in their order, each marked true when it is part of the primary key. */
    public static Map<String, Boolean> columnsOf(Connection connection, String table) throws SQLException {
        Map<String, Boolean> columns = new LinkedHashMap<String, Boolean>();
        DatabaseMetaData metaData = connection.getMetaData();
        try (ResultSet rs = metaData.getColumns(null, null, table.toUpperCase(), null)) {
            while (rs.next()) {
                columns.put(rs.getString("COLUMN_NAME"), Boolean.FALSE);
            }
        }
        if (columns.isEmpty()) {
            throw new TorravioException("GEN004", "TABLA {0} NO EXISTE", table);
        }
        try (ResultSet rs = metaData.getPrimaryKeys(null, null, table.toUpperCase())) {
            while (rs.next()) {
                columns.put(rs.getString("COLUMN_NAME"), Boolean.TRUE);
            }
        }
        return columns;
    }

    /** The column of the entity property of that name, in the entity mapped to the table. */
    private static String propertyColumn(String table, String property) {
        for (Object persister : ((SessionFactoryImplementor) Helper.getSession().getSessionFactory()).getMetamodel()
                .entityPersisters().values()) {
            AbstractEntityPersister entity = (AbstractEntityPersister) persister;
            if (entity.getTableName().equalsIgnoreCase(table)) {
                for (String name : entity.getPropertyNames()) {
                    if (name.equalsIgnoreCase(property)) {
                        return entity.getPropertyColumnNames(name)[0].toUpperCase();
                    }
                }
            }
        }
        return property;
    }

    private Map<String, Object> valuesOf(String table, Record record, Map<String, Boolean> columns, Detail detail) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Field field : record.getFields()) {
            String column = field.getName().toUpperCase();
            if (!columns.containsKey(column)) {
                column = propertyColumn(table, column);
            }
            if (columns.containsKey(column)) {
                values.put(column, field.getValue() == null || "".equals(field.getValue()) ? null : field.getValue());
            }
        }
        if (columns.containsKey("FHASTA") && values.get("FHASTA") == null) {
            values.put("FHASTA", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        }
        if (columns.containsKey("CPERSONA_COMPANIA") && values.get("CPERSONA_COMPANIA") == null) {
            values.put("CPERSONA_COMPANIA", detail.getCompany());
        }
        return values;
    }

    private void write(Connection connection, String table, Map<String, Boolean> columns, Map<String, Object> values)
            throws SQLException {
        List<String> keys = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        for (String column : values.keySet()) {
            (columns.get(column) ? keys : others).add(column);
        }
        int updated = 0;
        if (!keys.isEmpty() && keys.size() == columns.values().stream().filter(key -> key).count()) {
            String where = " where " + String.join(" = ? and ", keys) + " = ?";
            if (!others.isEmpty()) {
                List<String> order = new ArrayList<String>(others);
                order.addAll(keys);
                updated = run(connection, "update " + table + " set " + String.join(" = ?, ", others) + " = ?"
                        + where, order, values);
            } else {
                try (PreparedStatement statement = prepare(connection, "select 1 from " + table + where, keys, values);
                     ResultSet rs = statement.executeQuery()) {
                    updated = rs.next() ? 1 : 0;
                }
            }
        }
        if (updated == 0 && !values.isEmpty()) {
            List<String> order = new ArrayList<String>(values.keySet());
            run(connection, "insert into " + table + " (" + String.join(", ", order) + ") values ("
                    + "?, ".repeat(order.size() - 1) + "?)", order, values);
        }
    }

    private void delete(Connection connection, String table, Map<String, Boolean> columns,
            Map<String, Object> values) throws SQLException {
        List<String> keys = new ArrayList<String>();
        for (String column : values.keySet()) {
            if (columns.get(column) && !"FHASTA".equals(column)) {
                keys.add(column);
            }
        }
        String where = " where " + String.join(" = ? and ", keys) + " = ?";
        if (columns.containsKey("FHASTA")) {
            keys.add("FHASTA");
            run(connection, "update " + table + " set FHASTA = localtimestamp" + where + " and FHASTA = ?", keys,
                    values);
        } else {
            run(connection, "delete from " + table + where, keys, values);
        }
    }

    private int run(Connection connection, String sql, List<String> order, Map<String, Object> values)
            throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, order, values)) {
            return statement.executeUpdate();
        }
    }

    private PreparedStatement prepare(Connection connection, String sql, List<String> order, Map<String, Object> values)
            throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < order.size(); i++) {
            statement.setObject(i + 1, values.get(order.get(i)));
        }
        return statement;
    }
}
