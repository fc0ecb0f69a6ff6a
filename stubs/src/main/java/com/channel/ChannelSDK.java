package com.channel;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, an outside service that cannot be had
 * here. It signs the device's account in with a fresh token, keeps nothing on a server, and
 * charges nothing: an order stays unpaid unless a test calls setPaid(true). switchAccount() is
 * what the user's account switch in the channel's own UI does.
 */
public class ChannelSDK {
    public static final String TAG = "ChannelSDK";

    public interface LoginListener {
        void onLogin(String accountId, String token);
    }

    public interface PayListener {
        void onPaid(String transactionId);

        void onUnpaid();
    }

    public interface SwitchListener {
        void onSwitch();
    }

    private static ChannelSDK instance;
    private SwitchListener switchListener;
    // The account in use on this device; each switch moves on to another one.
    private int account;
    private boolean paid;

    public static ChannelSDK getInstance() {
        if (instance == null) {
            instance = new ChannelSDK();
        }
        return instance;
    }

    public void login(Context context, LoginListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String accountId = "ch" + Integer.toHexString((device + "#" + account).hashCode());
        Log.i(TAG, "login " + accountId);
        listener.onLogin(accountId, UUID.randomUUID().toString());
    }

    public void logout() {
        Log.i(TAG, "logout");
    }

    public void pay(String orderId, String productName, String money, PayListener listener) {
        Log.i(TAG, "pay " + orderId + " " + productName + " " + money + (paid ? " paid" : " unpaid"));
        if (paid) {
            listener.onPaid(UUID.randomUUID().toString());
        } else {
            listener.onUnpaid();
        }
    }

    /**
     * For tests only: the orders that follow are paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void submitRoleData(int submitType, String roleId, String roleName, String roleLevel,
                               String serverId, String serverName) {
        Log.i(TAG, "role " + submitType + " " + roleId + " " + roleName + " " + roleLevel + " "
                + serverId + " " + serverName);
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    /**
     * The user picks another account in the channel's UI.
     */
    public void switchAccount() {
        account++;
        Log.i(TAG, "switch account");
        if (switchListener != null) {
            switchListener.onSwitch();
        }
    }
}
