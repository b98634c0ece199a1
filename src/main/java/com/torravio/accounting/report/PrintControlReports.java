/*
 * Runs a stored procedure chosen by the request's NAME field and then generates the report, both
 * on a background thread, so the calling command returns at once. executeNormal passes the result
 * of cloneMe to a ThreadReport and returns pDetail untouched, and executeReverse does nothing. The
 * thread opens its own session and begins a transaction if the current one is committed or rolled
 * back. It then calls the procedure mapped to NAME with the date and entity, runs ReportProcessor
 * and commits. Failures are only logged, and closeSession runs in finally whether or not a step
 * fails.
 */
package com.torravio.accounting.report;

import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.report.ReportProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Ejecuta procedimientos almacenados en la base de datos y luego manda a crear el reporte.
 *
 */
public class PrintControlReports extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    @Override
    public Detail executeNormal(final Detail pDetail) throws Exception {
        // The thread works on the object from cloneMe, not on pDetail, and the caller gets pDetail
        // back before the procedure or the report has run.
        ThreadReport threadReport = new ThreadReport(pDetail.cloneMe());
        threadReport.start();
        return pDetail;
    }

    @Override
    public Detail executeReverse(final Detail pDetail) throws Exception {
        return pDetail;
    }

    /**Este thread se encarga de ejecutar los procedimientos almacenados y luego mandar a crear los reportes
     */
    private class ThreadReport extends Thread {

        private final Detail detail;

        /**
         * Maps a report NAME to the text of its procedure call. Each call has two placeholders,
         * bound to date and entity in callStoredProcedures. A NAME not in this map runs no
         * procedure, but the report is still generated.
         */
        private Map<String, String> structures = new HashMap<String, String>();

        public ThreadReport(final Detail pDetail) {
            this.detail = pDetail;
            fillMap();
        }

        @Override
        public void run() {
            try {
                // A new session is opened and registered with Helper for this thread's work, and
                // the finally block below closes it.
                Helper.setSession(HbSession.getInstance().openSession());
                // A transaction is begun only when the current one has finished, so
                // commitTransaction in callTorravio has an open one to commit.
                if (Helper.isCommitted() || Helper.isRolledBack()) {
                    Helper.beginTransaction();
                }
                // The procedure runs before the report. If it throws, the report is not generated
                // and nothing is committed.
                callStoredProcedures(this.detail);
                callTorravio(this.detail);
            } catch (Exception e) {
                // The exception is logged and not rethrown, and the caller has already returned,
                // so it never sees the failure.
                TorravioLogger.getLogger().error(e);
            } finally {
                try {
                    Helper.closeSession();
                } catch (Exception pException) {
                    TorravioLogger.getLogger().error(pException);
                }
            }
        }

        /**Este metodo llena un HashMap con todos los procedimientos
         */
        private void fillMap() {
            // Example: NAME "R01TXT" yields "call sp_estructura_r01(?,?)".
            this.structures.put("UAFCLI", "sp_estructura_cli(?,?)");
            this.structures.put("UAFPRO", "sp_estructura_pro(?,?)");
            this.structures.put("UAFTRA", "sp_estructura_tra(?,?)");
            this.structures.put("R01TXT", "sp_estructura_r01(?,?)");
            this.structures.put("R02TXT", "sp_estructura_r02(?,?)");
            this.structures.put("R03TXT", "sp_estructura_r03(?,?)");
            this.structures.put("R04TXT", "sp_estructura_r04(?,?)");
            this.structures.put("R05MTXT", "sp_estructura_r05m(?,?)");
            this.structures.put("R06MTXT", "sp_estructura_r06m(?,?)");
            this.structures.put("R07MTXT", "sp_estructura_r07m(?,?)");
            this.structures.put("R08TXT", "sp_estructura_r08(?,?)");
            this.structures.put("R09TXT", "sp_estructura_r09(?,?)");
            this.structures.put("R10TXT", "sp_estructura_r10(?,?)");
            this.structures.put("R11TXT", "sp_estructura_r11(?,?)");
            this.structures.put("R12TXT", "sp_estructura_r12(?,?)");
            this.structures.put("R13TXT", "sp_estructura_r13(?,?)");
            this.structures.put("E10TXT", "sp_estructura_e10(?,?)");
            this.structures.put("E20TXT", "sp_estructura_e20(?,?)");
            this.structures.put("E21TXT", "sp_estructura_e21(?,?)");
            this.structures.put("P01TXT", "sp_estructura_p01(?,?)");
            this.structures.put("P02TXT", "sp_estructura_p02(?,?)");
            this.structures.put("P03TXT", "sp_estructura_p03(?,?)");
            this.structures.put("P04TXT", "sp_estructura_p04(?,?)");
            this.structures.put("B42TXT", "sp_estructura_b42(?,?)");
            this.structures.put("B43TXT", "sp_estructura_b43(?,?)");
            this.structures.put("B44TXT", "sp_estructura_b44(?,?)");
        }

        /**Este metodo ejecuta el stored procedure junto con sus parametros 
         * @param pDetail
         * @throws Exception
         */
        private void callStoredProcedures(final Detail pDetail) throws Exception {

            String name = pDetail.findFieldByName("NAME").getStringValue();
            String entidad = pDetail.findFieldByName("R_ENTIDAD").getStringValue();
            // Keeps only the text before the first space, so "X Y" binds "X". An empty field gives
            // "", which skips the procedure below.
            String fecha = pDetail.findFieldByName("R_FECHA").getStringValue().split(" ")[0];

            String sql = null;
            //solo si existen la fecha y la entidad
            if (fecha.compareTo("") != 0 && entidad.compareTo("") != 0 && structures.containsKey(name)) {
                sql = "call " + structures.get(name);
            }

            // When the date or entity is empty, or NAME has no procedure, no procedure is called.
            String sqlFinal = sql;
            if (sqlFinal == null) {
                return;
            }

            Connection connection = null;
            try {
                // The JDBC connection is closed in finally even if prepareCall or executeUpdate
                // throws. Try-with-resources closes the statement before that.
                connection = Helper.getConnection();
                try (CallableStatement call = connection.prepareCall(sqlFinal)) {
                    call.setString(1, fecha);
                    call.setString(2, entidad);

                    TorravioLogger.getLogger().info("Ejecutando procedimiento almacenado...");
                    // The returned update count is ignored.
                    call.executeUpdate();
                }
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        }

        /**Este metodo manda a crear el reporte
         * @param pDetail
         * @throws Exception
         */
        private void callTorravio(final Detail pDetail) throws Exception {
            // The request session is set from the Detail before ReportProcessor runs. The commit
            // happens only after the report has finished without an exception.
            RequestData.setSession(pDetail);
            ReportProcessor reportProcessor = new ReportProcessor();
            reportProcessor.execute(pDetail);
            Helper.commitTransaction();
        }
    }

}
