package com.torravio.reports;

import com.torravio.dto.management.Detail;

/** Stand-in for the core system's ReportCommand interface: hooks before and after the report step, written from this module's callers. */
public interface ReportCommand {

    Detail preReport(Detail detail) throws Exception;

    Detail postReport(Detail detail) throws Exception;
}
