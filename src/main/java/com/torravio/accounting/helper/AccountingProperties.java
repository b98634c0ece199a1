/*
 * Exposes the "accounting" configuration through PropertiesHandler, either as a static
 * Configuration or through a lazily created single instance.
 */
package com.torravio.accounting.helper;

import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

/**
 * Handles accounting.properties file
 * 
 */
public final class AccountingProperties extends PropertiesHandler {

    /**
     * Delegates to the inherited lookup by name, so callers need no instance.
     */
    public static Configuration getConfig() {
        return getConfig("accounting");
    }

    private static AccountingProperties instance = null;

    private AccountingProperties() {
        super("accounting");
    }

    /**
     * Get the singleton instance
     * 
     * @return
     */
    @Deprecated
    public synchronized static AccountingProperties getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new AccountingProperties();
        }
        return instance;
    }

}
