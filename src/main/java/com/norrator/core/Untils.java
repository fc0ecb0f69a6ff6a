/*
 * Routes replies from the platform layer into the game: callPf and callGame hand a function name
 * and JSON text to GameEngine.sendMessage, and gHairHeight reads the system status bar height.
 */
package com.norrator.core;

import android.content.Context;

import com.norrator.engine.GameEngine;

/**
 * Sends the platform's answers to the game engine.
 */
public class Untils {

    /**
     * Replies to a message of the game (login, pay, logout...) through the engine's "callPf".
     */
    public static void callPf(String msg) {
        callGame("callPf", msg);
    }

    public static void callGame(String func, String json) {
        GameEngine.sendMessage(func, json);
    }

    /**
     * Height of the status bar in pixels, 0 when the system has no such dimension.
     */
    public static int gHairHeight(Context context) {
        // The dimen is looked up by name at run time; getIdentifier returns 0 rather than throwing
        // when it is absent, hence the check.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
