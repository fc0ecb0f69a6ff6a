package com.norrator.engine;

import android.util.Log;

/**
 * Stand-in for the game engine (the host program that loads this bridge). The real engine hands
 * each call to the game's script; this one only logs what the game would get.
 */
public class GameEngine {
    public static final String TAG = "GameEngine";

    public static void sendMessage(String func, String json) {
        Log.i(TAG, func + " " + json);
    }
}
