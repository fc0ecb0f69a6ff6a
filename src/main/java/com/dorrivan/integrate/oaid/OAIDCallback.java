/*
 * Lets SDKDYB receive the OAID result and store it for DeviceInfo.
 */
package com.dorrivan.integrate.oaid;

public interface OAIDCallback {
    /**
     * The device's OAID, or "" when it cannot be had.
     */
    void onResult(String oaid);
}
