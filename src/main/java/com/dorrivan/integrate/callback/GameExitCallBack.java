/*
 * Receives the player's answer to the exit confirm dialog: exit or stay.
 */
package com.dorrivan.integrate.callback;

public interface GameExitCallBack {
    void didExit();

    void cancelExit();
}
