/*
 * Exposes the calls the game makes and routes each one. Init goes through an optional consent
 * dialog to SDKDYB, login and logout go to DYBUserComponent, and role data and payment go straight
 * to ChannelSDK. setData and startPay both check DYBUserComponent's login result first and fail at
 * once without a login. Exit only shows a confirm dialog and reports the choice; it closes nothing
 * itself.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.channel.ChannelSDK;
import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;
import com.dorrivan.integrate.util.SubmitUtil;

/**
 * The SDK's calls for the game; each takes the game's Activity first.
 */
public class DYBSDK {
    /**
     * The Application whose lifecycle callbacks were registered last; comparing against it stops a
     * second initSDK from the same app from registering the listener twice.
     */
    private static Application registeredApp;

    /**
     * Asks for the user's consent first when AgreementPromptDialog says so; the SDK is set up
     * once it is given.
     */
    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        Application app = activity.getApplication();
        if (app != registeredApp) {
            registeredApp = app;
            app.registerActivityLifecycleCallbacks(LifecycleCallbacks.getInstance());
            // The game's activity was created before the callbacks were registered.
            LifecycleCallbacks.getInstance().onActivityCreated(activity, null);
        }
        // When the dialog is shown, init waits for consent through DYBSDKPrivacyListener;
        // otherwise it starts at once with an empty extra string.
        if (AgreementPromptDialog.canShow(activity)) {
            new AgreementPromptDialog(activity, new DYBSDKPrivacyListener(activity, callBack)).show();
        } else {
            SDKDYB.getInstance().initSDK(activity, "", callBack);
        }
    }

    /**
     * Only stores the callback; DYBUserComponent calls it when ChannelSDK reports an account
     * switch, after clearing the login.
     */
    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        DYBUserComponent.getInstance().setSwitchCallBack(callBack);
    }

    public static void login(Activity activity, String exInfo, GameLoginCallBack callBack) {
        DYBUserComponent.getInstance().login(activity, exInfo, callBack);
    }

    public static void logout(Activity activity, GameLogoutCallback callBack) {
        DYBUserComponent.getInstance().logout(callBack);
    }

    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack callBack) {
        // A null login result means there was no login yet, or it was ended by logout or an
        // account switch; either way the channel is not called and only setDataFail is reported.
        if (DYBUserComponent.getInstance().getLoginResult() == null) {
            LogUtil.e("setData: not logged in");
            callBack.setDataFail();
            return;
        }
        ChannelSDK.getInstance().submitRoleData(params.getSubmitType(), params.getRoleId(), params.getRoleName(),
                params.getRoleLevel(), params.getServerId(), params.getServerName());
        // Reported as soon as submitRoleData returns; no answer from the channel is awaited.
        callBack.setDataSuccess();
    }

    /**
     * A paid order is reported to the report server between payTransactionId and paySuccess.
     */
    public static void startPay(final Activity activity, final PayParams params, final GameNewPayCallBack callBack) {
        if (DYBUserComponent.getInstance().getLoginResult() == null) {
            LogUtil.e("startPay: not logged in");
            callBack.payFail();
            return;
        }
        ChannelSDK.getInstance().pay(params.getOrderId(), params.getProductName(), params.getMoney(), new ChannelSDK.PayListener() {
            @Override
            public void onPaid(String transactionId) {
                // On success, the transaction id goes out first, then the report is started on its
                // own thread without blocking, then paySuccess is called. The report's outcome
                // never reaches the game.
                callBack.payTransactionId(transactionId);
                SubmitUtil.submitPay(activity, params);
                callBack.paySuccess();
            }

            @Override
            public void onUnpaid() {
                // Every unpaid outcome from the channel, whatever its cause, is reported as
                // payFail.
                callBack.payFail();
            }
        });
    }

    public static void exit(Activity activity, final GameExitCallBack callBack) {
        // The texts come from string resources found by name. Because back and outside taps cannot
        // cancel the dialog, the user must pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getStringId(activity, "dyb_exit_title"))
                .setMessage(ResourceUtil.getStringId(activity, "dyb_exit_message"))
                .setPositiveButton(ResourceUtil.getStringId(activity, "dyb_exit_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.didExit();
                    }
                })
                .setNegativeButton(ResourceUtil.getStringId(activity, "dyb_exit_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancelExit();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
