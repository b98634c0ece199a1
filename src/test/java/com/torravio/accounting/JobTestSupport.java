package com.torravio.accounting;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Runner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/** Runs jobs through the Runner on the in-memory database made from schema.sql, emptied before each test. */
public abstract class JobTestSupport {

    /** Timestamp literal of a current row. */
    protected static final String CURRENT = "TIMESTAMP '2999-12-31 00:00:00'";

    /**
     * Every base table of the PUBLIC schema is read from the database itself, so a table added to
     * schema.sql is emptied too without changing this list.
     */
    @BeforeEach
    void emptyDatabase() {
        List<String> tables = new ArrayList<String>();
        for (Object table : query("select table_name from information_schema.tables where table_schema = 'PUBLIC'"
                + " and table_type = 'BASE TABLE'")) {
            tables.add("truncate table " + table);
        }
        // All truncates run in one transaction. With no tables the array is empty and the
        // transaction commits with nothing run.
        sql(tables.toArray(new String[0]));
    }

    /** Runs the command on the request, as the Runner does. */
    protected Detail run(Class<?> command, String request) throws Exception {
        // The single-command form of the method below.
        return run(request, command);
    }

    /** Runs the commands in order on the request in one transaction, as the Runner does. */
    protected Detail run(String request, Class<?>... commands) throws Exception {
        Detail detail = Runner.read(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
        Object[] instances = new Object[commands.length];
        for (int i = 0; i < commands.length; i++) {
            // Each command class needs a no-argument constructor that reflection can reach, or the
            // test fails here before anything runs.
            instances[i] = commands[i].getDeclaredConstructor().newInstance();
        }
        return Runner.run(detail, instances);
    }

    /** The rows of examples/data.sql. */
    protected void exampleRows() {
        sql("RUNSCRIPT FROM 'examples/data.sql'");
    }

    /** The request examples/name.xml. */
    protected static String example(String name) throws Exception {
        return Files.readString(Path.of("examples", name + ".xml"));
    }

    /** Runs statements in a transaction of their own. */
    protected void sql(String... statements) {
        // Each call commits and closes its session, so the rows are in place when the next job
        // opens its own.
        Helper.beginTransaction();
        Helper.getSession().doWork(connection -> {
            try (Statement statement = connection.createStatement()) {
                for (String sql : statements) {
                    statement.execute(sql);
                }
            }
        });
        Helper.commitTransaction();
        Helper.closeSession();
    }

    /** The first column of every row of a query. */
    protected List<Object> query(String sql) {
        List<Object> values = new ArrayList<Object>();
        Helper.getSession().doWork(connection -> {
            try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
                while (rs.next()) {
                    values.add(rs.getObject(1));
                }
            }
        });
        // Reads without a transaction and closes the session, so the next helper call or job
        // starts from a new one.
        Helper.closeSession();
        return values;
    }

    protected static String code(Detail response) {
        return response.getResponse().getCode();
    }

    /**
     * The record is a zero-based index into the table's records. A field missing from the record
     * gives null, not an exception.
     */
    protected static String value(Detail response, String table, int record, String field) {
        Record row = response.findTableByName(table).getRecords().get(record);
        return row.findFieldByName(field) == null ? null : row.findFieldByName(field).getStringValue();
    }
}
