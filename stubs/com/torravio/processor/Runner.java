package com.torravio.processor;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.AbstractBatchProcessorCommand;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioCommitableException;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;
import com.torravio.processor.query.QueryCommand;
import com.torravio.processor.query.QueryProcessor;
import com.torravio.processor.report.ReportCommand;
import com.torravio.processor.report.ReportProcessor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.configuration.Configuration;
import org.hibernate.SQLQuery;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the core system's start of a transaction: {@code Runner <command class>[,<command class>...]
 * <request.xml>} reads the request into a Detail, runs the commands in that order in one transaction, each as
 * its type asks, and prints the response in the request's XML form with its response code and message. The
 * generic maintenance and query can be named among the commands, as the core runs them after a command. Report
 * commands run their preReport in that order, then the report step, then their postReport; batch commands run
 * on the request's batch run, a batch driver with the per-account commands named after it.
 */
public class Runner {

    private static final String OK = "0";

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Runner <command class>[,<command class>...] <request.xml>");
            System.exit(2);
        }
        Detail detail;
        try (InputStream in = new FileInputStream(new File(args[1]))) {
            detail = read(in);
        }
        java.util.List<Object> commands = new java.util.ArrayList<Object>();
        for (String name : args[0].split(",")) {
            commands.add(Class.forName(name.trim()).getDeclaredConstructor().newInstance());
        }
        Detail response = run(detail, commands.toArray());
        write(response, System.out);
        awaitThreads();
        HbSession.getInstance().close();
    }

    /** Waits for the threads the commands started, so that their work is done before the database closes. */
    public static void awaitThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && !thread.isDaemon()
                    && thread.getThreadGroup() == Thread.currentThread().getThreadGroup()) {
                thread.join();
            }
        }
    }

    /** Runs the commands on the request in one transaction; a business error rolls back and becomes the response. */
    public static Detail run(Detail detail, Object... commands) {
        // The reports folder of reports.properties exists on the host.
        Configuration reports = PropertiesHandler.getConfig("reports");
        new File(reports.getString("rutaReportes") + reports.getString("carpetaOtros")).mkdirs();
        RequestData.setSession(detail);
        Helper.beginTransaction();
        try {
            Detail result = detail;
            boolean report = false;
            detail.setBatchrequest(batchRequest(detail));
            for (Object command : commands) {
                report |= command instanceof ReportCommand || command instanceof com.torravio.reports.ReportCommand;
                result = command instanceof AbstractBatchProcessorCommand
                        ? batch((AbstractBatchProcessorCommand) command, result, commands) : dispatch(command, result);
            }
            if (report) {
                new ReportProcessor().execute(result);
                for (Object command : commands) {
                    result = postReport(command, result);
                }
            }
            Helper.commitTransaction();
            if (result.getResponse() == null) {
                result.setResponse(new GeneralResponse(OK, "TRANSACCION REALIZADA CORRECTAMENTE"));
            }
            return result;
        } catch (TorravioCommitableException e) {
            Helper.commitTransaction();
            detail.setResponse(new GeneralResponse(e.getCode(), e.getMessage()));
        } catch (Exception e) {
            Helper.rollbackTransaction();
            TorravioException error = businessError(e);
            if (error == null) {
                TorravioLogger.getLogger().error("Command failed", e);
                error = new TorravioException("GEN999", "{0}", e.toString());
            }
            detail.setResponse(new GeneralResponse(error.getCode(), error.getMessage()));
        } finally {
            Helper.closeSession();
        }
        return detail;
    }

    private static Detail dispatch(Object command, Detail detail) throws Exception {
        if (command instanceof MaintenanceCommand) {
            return ((MaintenanceCommand) command).executeNormal(detail);
        }
        if (command instanceof QueryCommand) {
            return ((QueryCommand) command).execute(detail);
        }
        if (command instanceof ReportCommand) {
            return ((ReportCommand) command).preReport(detail);
        }
        if (command instanceof com.torravio.reports.ReportCommand) {
            return ((com.torravio.reports.ReportCommand) command).preReport(detail);
        }
        if (command instanceof TemporalBatchCommand) {
            ((TemporalBatchCommand) command).execute(detail.getBatchrequest());
            return detail;
        }
        if (command instanceof ProcessorAccountBatchCommand) {
            return detail;
        }
        if (command instanceof MaintenanceProcessor) {
            ((MaintenanceProcessor) command).executeNormal(detail);
            return detail;
        }
        if (command instanceof QueryProcessor) {
            return ((QueryProcessor) command).execute(detail);
        }
        throw new TorravioException("GEN005", "{0} NO ES UN COMANDO", command.getClass().getName());
    }

    /** The batch run of the request: its company, accounting date and the accounting dates around it, its transaction. */
    private static BatchRequest batchRequest(Detail detail) {
        BatchRequest batch = new BatchRequest();
        batch.setCompany(detail.getCompany());
        batch.setSubsystem(detail.getSubsystem());
        batch.setTransactionSubsystem(detail.getSubsystem());
        batch.setTransactionCode(detail.getTransaction());
        batch.setTransactionversion(detail.getVersion());
        batch.setAccountingdate(detail.getAccountingDate());
        if (detail.getAccountingDate() != null) {
            FinancialHelper dates = FinancialHelper.getInstance();
            batch.setPreviousaccountingdate(dates.getPreviousAccountingdate(detail.getCompany(), 0, detail.getAccountingDate()));
            batch.setNextaccountingdate(dates.getNextAccountingdate(detail.getCompany(), 0, detail.getAccountingDate()));
        }
        return batch;
    }

    /**
     * A batch driver: prepare loads the accounts, the per-account commands of the list run on each, with fresh
     * thread data and the processes registered for it (TCUENTASBATCHPROCESAR) as actions, each account done is recorded
     * (TCUENTAFECHACONTABLE) so that a rerun skips it, then finish.
     */
    private static Detail batch(AbstractBatchProcessorCommand processor, Detail detail, Object[] commands) throws Exception {
        processor.prepare(detail);
        BatchRequest batch = detail.getBatchrequest();
        java.util.List<Object[]> accounts = new java.util.ArrayList<Object[]>();
        while (processor.getRSet().next()) {
            accounts.add(processor.getRSet().get());
        }
        for (Object[] account : accounts) {
            batch.setAccount((String) account[0]);
            TransactionHelper.setTransactionData(new TransactionData());
            TransactionBalance.setBalanceData(new BalanceData());
            Map<String, BatchActionBean> actions = new HashMap<String, BatchActionBean>();
            for (Object process : batchQuery("select CPROCESO from TCUENTASBATCHPROCESAR where CCUENTA = :account"
                    + " and FPROCESO = :day and CTRANSACCION = :transaction", detail, batch).list()) {
                actions.put((String) process, new BatchActionBean());
            }
            for (Object command : commands) {
                if (command instanceof ProcessorAccountBatchCommand) {
                    ((ProcessorAccountBatchCommand) command).execute(detail, actions);
                }
            }
            SQLQuery done = batchQuery("insert into TCUENTAFECHACONTABLE (CCUENTA, FULTIMOCIERRE, CSUBSISTEMA_TRANSACCION,"
                    + " CTRANSACCION, VERSIONTRANSACCION, CRESULTADO) values (:account, :day, :subsystem, :transaction,"
                    + " :version, '0')", detail, batch);
            done.setString("subsystem", detail.getSubsystem());
            done.setString("version", detail.getVersion());
            done.executeUpdate();
        }
        processor.finish();
        return detail;
    }

    private static SQLQuery batchQuery(String sql, Detail detail, BatchRequest batch) {
        SQLQuery query = Helper.createSQLQuery(sql);
        query.setString("account", batch.getAccount());
        query.setDate("day", batch.getAccountingdate());
        query.setString("transaction", detail.getTransaction());
        return query;
    }

    private static Detail postReport(Object command, Detail detail) throws Exception {
        if (command instanceof ReportCommand) {
            return ((ReportCommand) command).postReport(detail);
        }
        if (command instanceof com.torravio.reports.ReportCommand) {
            return ((com.torravio.reports.ReportCommand) command).postReport(detail);
        }
        return detail;
    }

    private static TorravioException businessError(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof TorravioException && !"GEN999".equals(((TorravioException) cause).getCode())) {
                return (TorravioException) cause;
            }
        }
        return null;
    }

    /** Reads a request: one detail element with its header attributes, fields and tables. */
    public static Detail read(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        Detail detail = new Detail();
        detail.setCompany((Integer) BeanManager.convertObject(attribute(root, "company"), Integer.class));
        detail.setUser(attribute(root, "user"));
        detail.setTerminal(attribute(root, "terminal"));
        detail.setSubsystem(attribute(root, "subsystem"));
        detail.setTransaction(attribute(root, "transaction"));
        detail.setVersion(attribute(root, "version"));
        detail.setAccountingDate((java.sql.Date) BeanManager.convertObject(attribute(root, "accountingdate"),
                java.sql.Date.class));
        detail.setOriginBranch((Integer) BeanManager.convertObject(attribute(root, "originbranch"), Integer.class));
        detail.setOriginOffice((Integer) BeanManager.convertObject(attribute(root, "originoffice"), Integer.class));
        detail.setLanguage(attribute(root, "language"));
        detail.setChannel(attribute(root, "channel"));
        detail.setArea(attribute(root, "area"));
        for (Element child : children(root)) {
            if ("field".equals(child.getTagName())) {
                detail.addField(field(child));
            } else if ("table".equals(child.getTagName())) {
                Table table = new Table(attribute(child, "name"), attribute(child, "alias"));
                if (attribute(child, "pagenumber") != null) {
                    table.setPageNumber(Integer.valueOf(attribute(child, "pagenumber")));
                }
                if (attribute(child, "requestedrecords") != null) {
                    table.setRequestedRecords(Integer.valueOf(attribute(child, "requestedrecords")));
                }
                for (Element part : children(child)) {
                    if ("criterion".equals(part.getTagName())) {
                        table.getCriteria().add(new Criterion(attribute(part, "name"), text(part)));
                    } else {
                        Record record = new Record(Integer.valueOf(attribute(part, "number")));
                        for (Element value : children(part)) {
                            record.addField(field(value));
                        }
                        table.addRecord(record);
                    }
                }
                detail.addTable(table);
            }
        }
        return detail;
    }

    private static Field field(Element element) {
        Field field = new Field(attribute(element, "name"), text(element));
        field.setOldValue(attribute(element, "old"));
        return field;
    }

    /** Prints a response in the request's form, with a response element holding its code and message. */
    public static void write(Detail detail, OutputStream out) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("detail");
        document.appendChild(root);
        set(root, "company", detail.getCompany());
        set(root, "user", detail.getUser());
        set(root, "subsystem", detail.getSubsystem());
        set(root, "transaction", detail.getTransaction());
        Element response = document.createElement("response");
        set(response, "code", detail.getResponse().getCode());
        set(response, "message", detail.getResponse().getMessage());
        root.appendChild(response);
        for (Field field : detail.getFields()) {
            root.appendChild(element(document, field));
        }
        for (Table table : detail.getTables()) {
            Element element = document.createElement("table");
            set(element, "name", table.getName());
            set(element, "alias", table.getAlias());
            set(element, "pagenumber", table.getPageNumber());
            set(element, "hasmorepages", table.getHasMorePages());
            for (Record record : table.getRecords()) {
                Element row = document.createElement("record");
                set(row, "number", record.getNumber());
                for (Field field : record.getFields()) {
                    row.appendChild(element(document, field));
                }
                element.appendChild(row);
            }
            root.appendChild(element);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }

    private static Element element(Document document, Field field) {
        Element element = document.createElement("field");
        set(element, "name", field.getName());
        if (field.getValue() != null) {
            element.setTextContent(field.getValue().toString());
        }
        return element;
    }

    private static void set(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }

    /** An empty element holds no value. */
    private static String text(Element element) {
        return element.getTextContent().isEmpty() ? null : element.getTextContent();
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static java.util.List<Element> children(Element element) {
        java.util.List<Element> children = new java.util.ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
