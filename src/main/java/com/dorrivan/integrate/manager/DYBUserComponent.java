/*
 * Holds the single login session. init stores a Context and registers a channel switch listener.
 * login asks the channel and builds a LoginResult from the config plus the channel's account id
 * and token. Logout and account switches clear it. The stored loginResult is the session flag
 * DYBSDK checks before role data and payment, while the context set in init marks the component as
 * ready for login.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.content.Context;

import com.channel.ChannelSDK;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.util.LogUtil;

/**
 * The signed-in user, through the channel's sign-in.
 */
public class DYBUserComponent {
    private static DYBUserComponent instance;
    /**
     * Null until init; login refuses to start while it is null, and it is used to read the config
     * when a login completes.
     */
    private Context context;
    private LoginResult loginResult;
    /**
     * May be null, in which case a switch only clears the login.
     */
    private SDKSwitchCallBack switchCallBack;

    public static DYBUserComponent getInstance() {
        if (instance == null) {
            instance = new DYBUserComponent();
        }
        return instance;
    }

    /**
     * Runs when SDK init is done; login fails until then. An account switch in the channel ends
     * the current login and is passed on to the game.
     */
    public void init(Context context) {
        this.context = context;
        ChannelSDK.getInstance().setSwitchListener(new ChannelSDK.SwitchListener() {
            @Override
            public void onSwitch() {
                // Cleared before the game is told, so a getLoginResult check made from doSwitch
                // already sees no login.
                loginResult = null;
                if (switchCallBack != null) {
                    switchCallBack.doSwitch();
                }
            }
        });
    }

    public void setSwitchCallBack(SDKSwitchCallBack callBack) {
        switchCallBack = callBack;
    }

    public void login(Activity activity, final String exInfo, final GameLoginCallBack callBack) {
        if (context == null) {
            LogUtil.e("login before SDK init");
            callBack.loginFail();
            return;
        }
        // A second login while one is active replaces loginResult with the new one.
        ChannelSDK.getInstance().login(activity, new ChannelSDK.LoginListener() {
            @Override
            public void onLogin(String accountId, String token) {
                SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
                LoginResult result = new LoginResult();
                result.setAppId(config.getValue("app_id"));
                result.setThirdAppId(config.getValue("third_app_id"));
                result.setAdvChannel(config.getValue("adv_channel"));
                result.setSubChannel(config.getValue("sub_channel"));
                result.setSdkVersion(SDKDYB.SDK_VERSION);
                result.setUserId(accountId);
                result.setThirdAccoutId(accountId);
                result.setToken(token);
                result.setExInfo(exInfo);
                // The shared DeviceInfo, which may still lack an OAID at this point.
                result.setDeviceInfo(SDKDYB.getInstance().getDeviceInfo());
                loginResult = result;
                callBack.loginSuccess(result);
            }
        });
    }

    /**
     * Does nothing, and calls nothing back, when nobody is logged in.
     */
    public void logout(GameLogoutCallback callBack) {
        // The channel logout is skipped too, so calling logout twice logs out only once.
        if (loginResult == null) {
            return;
        }
        ChannelSDK.getInstance().logout();
        loginResult = null;
        callBack.onLogout();
    }

    /**
     * null when nobody is logged in.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }
}
