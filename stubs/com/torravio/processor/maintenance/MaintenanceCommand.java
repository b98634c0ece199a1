package com.torravio.processor.maintenance;

import com.torravio.dto.management.Detail;

/** Stand-in for the core system's MaintenanceCommand: the base of the module's maintenance commands, written from this module's callers. */
public abstract class MaintenanceCommand {

    public abstract Detail executeNormal(Detail detail) throws Exception;

    public abstract Detail executeReverse(Detail detail) throws Exception;
}
