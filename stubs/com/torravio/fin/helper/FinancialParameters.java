package com.torravio.fin.helper;

import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

/** Stand-in for the core system's FinancialParameters: the financial settings (financial.properties), written from this module's callers. */
public class FinancialParameters {

    private FinancialParameters() {
    }

    public static Configuration getConfig() {
        return PropertiesHandler.getConfig("financial");
    }
}
