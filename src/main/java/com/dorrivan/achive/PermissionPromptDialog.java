/*
 * Shows a dialog that cannot be cancelled, built from a layout found by resource name, whose only
 * exit is its confirm button. Pressing it dismisses the dialog and then calls the listener's
 * onAgreePrivacy, so the flow after the prompt goes on only through that button.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dorrivan.integrate.callback.PrivacyAgreementListener;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * Tells the user what the game uses on the device, after the agreement is accepted. Confirming
 * hands on to the listener, which sets up the SDK.
 */
public class PermissionPromptDialog extends Dialog {
    private PrivacyAgreementListener agreementListener;
    private Activity mContext;

    public PermissionPromptDialog(Activity context, PrivacyAgreementListener agreementListener) {
        super(context);
        this.agreementListener = agreementListener;
        // Kept for initView, which runs from the constructor and needs the Activity for inflation
        // and resource lookups.
        mContext = context;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_permission_prompt_dlg"), null);
        view.findViewById(ResourceUtil.getId(mContext, "dyb_permission_prompt_dlg_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener's work starts with the
                // prompt already closed.
                dismiss();
                agreementListener.onAgreePrivacy();
            }
        });

        // With back and outside taps both disabled, the confirm button is the only way to close
        // the dialog, so onAgreePrivacy cannot be skipped by dismissing it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
