/*
 * Tells the game its login ended because of a channel account switch.
 */
package com.dorrivan.integrate.callback;

public interface SDKSwitchCallBack {
    /**
     * The user switched accounts inside the channel; the current login is gone.
     */
    void doSwitch();
}
