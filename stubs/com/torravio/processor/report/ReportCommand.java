package com.torravio.processor.report;

import com.torravio.dto.management.Detail;

/** Stand-in for the core system's ReportCommand: a command that runs before and after the report step, written from this module's callers. */
public abstract class ReportCommand {

    public abstract Detail preReport(Detail detail) throws Exception;

    public abstract Detail postReport(Detail detail) throws Exception;
}
