package com.torravio.common.properties;

import com.torravio.common.exception.TorravioException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/** Stand-in for the core system's PropertiesHandler: reads the named properties file (name.properties on the class path), written from this module's callers. */
public class PropertiesHandler {

    private static final Map<String, Configuration> CONFIGS = new HashMap<String, Configuration>();

    private final Configuration config;

    /** Reads the named configuration. */
    public PropertiesHandler(String name) {
        config = getConfig(name);
    }

    /** The whole value of the key, commas included (an SQL text keeps its commas). */
    public String getValue(String key) {
        String[] parts = config.getStringArray(key);
        return parts.length == 0 ? null : String.join(",", parts);
    }

    public int getIntValue(String key) {
        return config.getInt(key);
    }

    public boolean getBooleanValue(String key) {
        return config.getBoolean(key);
    }

    public String getStringValue(String key) {
        return getValue(key);
    }

    public static synchronized Configuration getConfig(String name) {
        Configuration config = CONFIGS.get(name);
        if (config == null) {
            try {
                config = new PropertiesConfiguration(name + ".properties");
            } catch (ConfigurationException e) {
                throw new TorravioException(e);
            }
            CONFIGS.put(name, config);
        }
        return config;
    }
}
