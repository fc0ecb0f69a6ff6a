/*
 * Holds off SDK start-up until the privacy terms are accepted. onAgreePrivacy then passes the
 * stored activity and game callback to SDKDYB.initSDK, with an empty second argument.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.PrivacyAgreementListener;

class DYBSDKPrivacyListener implements PrivacyAgreementListener {
    final Activity context;
    final GameInitCallBack callback;

    DYBSDKPrivacyListener(Activity context, GameInitCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onAgreePrivacy() {
        SDKDYB.getInstance().initSDK(context, "", callback);
    }
}
