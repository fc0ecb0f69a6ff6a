/*
 * Keeps one lazily created instance that reads the properties asset once and caches it as
 * SDKConfigData for every later caller.
 */
package com.dorrivan.integrate;

import android.content.Context;

import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ComponentFactory {
    private static final String CONFIG_FILE = "dyb_config.properties";
    private static ComponentFactory instance;
    /**
     * Null until the first getSDKConfigData call; after that the same object is returned, whatever
     * Context is passed.
     */
    private SDKConfigData configData;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * Reads the config asset on the first call; a missing asset gives an empty config.
     */
    public SDKConfigData getSDKConfigData(Context context) {
        if (configData == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (IOException e) {
                LogUtil.e("read " + CONFIG_FILE + " failed: " + e.getMessage());
            }
            configData = new SDKConfigData(properties);
        }
        return configData;
    }
}
