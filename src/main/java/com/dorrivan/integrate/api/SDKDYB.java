/*
 * Starts initialisation on two paths at once. One is UI-thread work that fetches the OAID and
 * probes for a better report host. The other is a background thread that builds DeviceInfo and
 * then posts the user setup and initSuccess to the UI thread. The paths meet through volatile
 * fields: whichever of the OAID result and the DeviceInfo arrives second copies the OAID into the
 * DeviceInfo. initSuccess does not wait for either probe, so the OAID and the report host may
 * still change after it.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.oaid.OAID;
import com.dorrivan.integrate.oaid.OAIDCallback;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.sdk.domain.DomainOptListener;
import com.dorrivan.sdk.domain.DomainOptimizeLib;

public class SDKDYB {
    public static final String SDK_VERSION = "1.0.0";
    private static SDKDYB instance;

    /**
     * Package-private so InitRunnable can read it; it is overwritten on every initSDK call.
     */
    Activity context;
    /**
     * Volatile because the background InitRunnable and the UI thread's OAID callback each write
     * one of these fields and read the other.
     */
    private volatile DeviceInfo deviceInfo;
    private volatile String oaid;
    /**
     * Starts as the config's ad_url and may be replaced by the probed domain; it is null when the
     * config has no such key.
     */
    private volatile String adUrl;

    public static SDKDYB getInstance() {
        if (instance == null) {
            instance = new SDKDYB();
        }
        return instance;
    }

    /**
     * Fails at once when the config has no app_id. Otherwise asks for the OAID and the report
     * host, and calls initSuccess once the device info and the user component are set up. The
     * String is the game's init info, which this SDK does not need.
     */
    public void initSDK(final Activity activity, String extra, GameInitCallBack callBack) {
        context = activity;
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(activity);
        // A missing or empty app_id fails before any thread or request is started and before adUrl
        // is set.
        if (TextUtils.isEmpty(config.getValue("app_id"))) {
            LogUtil.e("init failed: no app_id in the config");
            callBack.initFail();
            return;
        }
        adUrl = config.getValue("ad_url");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new OAID().init(activity).begin(new OAIDCallback() {
                    @Override
                    public void onResult(String id) {
                        oaid = id;
                        // Read into a local so the null check and setOaid use the same object; if
                        // DeviceInfo does not exist yet, InitRunnable picks up oaid instead.
                        DeviceInfo info = deviceInfo;
                        if (info != null) {
                            info.setOaid(id);
                        }
                    }
                });
                // A reachable domain replaces the configured report host.
                new DomainOptimizeLib(adUrl, DomainOptimizeLib.TYPE_AD).request(activity, new DomainOptListener() {
                    @Override
                    public void onOptDomain(String domain) {
                        LogUtil.i("report host: " + domain);
                        if (!TextUtils.isEmpty(domain)) {
                            // An empty answer keeps the current host.
                            adUrl = domain;
                        }
                    }
                });
            }
        });
        // Started right after the UI work is posted, so DeviceInfo may be built before or after
        // the OAID arrives.
        new Thread(new InitRunnable(this, callBack)).start();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The report server's address.
     */
    public String getAdUrl() {
        return adUrl;
    }

    static class InitRunnable implements Runnable {
        final SDKDYB sdk;
        final GameInitCallBack callBack;

        InitRunnable(SDKDYB sdk, GameInitCallBack callBack) {
            this.sdk = sdk;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            DeviceInfo info = new DeviceInfo(sdk.context);
            sdk.deviceInfo = info;
            // An OAID that arrives later is stored by the OAID callback itself.
            String id = sdk.oaid;
            if (id != null) {
                info.setOaid(id);
            }
            // Both runnables are queued on the UI thread in this order, so InitUserRunnable runs
            // before initSuccess.
            sdk.context.runOnUiThread(new InitUserRunnable(this));
            sdk.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.initSuccess();
                }
            });
        }
    }
}
