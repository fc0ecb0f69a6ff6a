/*
 * Wraps the loaded Properties and answers key lookups on them with no default values.
 */
package com.dorrivan.integrate.bean;

import java.util.Properties;

/**
 * The SDK's settings, read from the app's config asset.
 */
public class SDKConfigData {
    private final Properties properties;

    /**
     * Keeps the given Properties object itself, so later changes to it show through getValue.
     */
    public SDKConfigData(Properties properties) {
        this.properties = properties;
    }

    /**
     * null when the config has no such key.
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
