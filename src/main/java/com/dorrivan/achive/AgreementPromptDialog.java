/*
 * Shows a dialog that cannot be cancelled and asks the user to accept the user agreement and the
 * privacy policy. The link URLs come from the SDK config and fall back to built-in defaults when
 * empty. The two bracketed titles in the prompt text open those URLs in a CsVipDialog. Confirming
 * stores a flag in the "TAN" preferences and hands the listener on to a PermissionPromptDialog;
 * denying closes the tracked activities and ends the process. canShow reads that same flag
 * together with a config switch, so once the user confirms it returns false.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.PrivacyAgreementListener;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * Consent dialog whose views are all built in the constructor, so it is ready to show as soon as
 * it is created.
 */
public class AgreementPromptDialog extends Dialog {
    private TextView mContentTv;
    private TextView mConfirmTv;
    private TextView mDenialTv;
    /**
     * This class never calls the listener; it is passed on to PermissionPromptDialog when the user
     * confirms.
     */
    private PrivacyAgreementListener agreementListener;
    /**
     * Activity that hosts this dialog and the dialogs opened from it; it is also used for
     * inflation, resource lookup and preferences.
     */
    private Activity mContext;
    private String mPrivacyUrl;
    private String mAgreementUrl;

    public AgreementPromptDialog(Activity context, PrivacyAgreementListener agreementListener) {
        super(context);
        SDKConfigData data = ComponentFactory.getInstance().getSDKConfigData(context);
        mPrivacyUrl = data.getValue("channel_privacy_url");
        mAgreementUrl = data.getValue("channel_agreement_url");
        // An empty or missing config value is replaced by the default URL, so each of the two
        // links always has a target.
        if (TextUtils.isEmpty(mPrivacyUrl)){
            mPrivacyUrl = "http://www.publisher.example/privacy.html";
        }
        if (TextUtils.isEmpty(mAgreementUrl)){
            mAgreementUrl = "http://www.publisher.example/agreement.html";
        }
        System.out.println("channel_privacy_url: " + mPrivacyUrl);
        System.out.println("channel_agreement_url: " + mAgreementUrl);


        // mContext must be set before initView, which inflates the layout and looks up resources
        // through it.
        this.agreementListener = agreementListener;
        mContext = context;
        initView();
    }

    /**
     * 本地未记录同意且配置开启时才显示
     */
    public static boolean canShow(Context context) {
        // The key defaults to true when missing, so a fresh install counts as not yet accepted.
        boolean notAccepted = context.getSharedPreferences("TAN", Context.MODE_PRIVATE).getBoolean("showPermissionPrompt", true);
        String code = ComponentFactory.getInstance().getSDKConfigData(context).getValue("showPermissionPrompt");
        // Both conditions must hold, and Boolean.parseBoolean is true only for "true" in any
        // letter case, so a missing or different config value hides the dialog. Example: flag
        // unset and config "TRUE" gives true; after addRecord the flag is false and the result is
        // false.
        return notAccepted && Boolean.parseBoolean(code);
    }

    /**
     * 配置弹窗文字横幅点击事件
     */
    private SpannableString initContent() {
        String content = getContext().getString(ResourceUtil.getStringId(getContext(), "dyb_agreement_content"));
        SpannableString spannableString = new SpannableString(content);

        // The agreement link starts at the first 《 and the privacy link at the last one. Each span
        // covers a fixed six characters from its bracket; for example, a 《 at index 12 gives the
        // range 12 to 18, end exclusive.
        int startAgreement = content.indexOf("《");
        int endAgreement = startAgreement + 6;
        int startPrivacy = content.lastIndexOf("《");
        int endPrivacy = startPrivacy + 6;

        spannableString.setSpan(new UnderlineSpan(), startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDialog(mAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The clickable span draws in the link colour with its own underline turned off;
                // the visible underline comes from the separate UnderlineSpan on the same range.
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(agreementSpan, startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4759C1")), startAgreement, endAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDialog(mPrivacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacySpan, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4759C1")), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void initView() {
        // This must run before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_agreement_prompt_dlg"), null);
        view.setLayoutParams(layoutParams);

        mContentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_content"));
        mContentTv.setText(initContent());
        // A transparent highlight hides the tap background on the links, and LinkMovementMethod is
        // what lets the ClickableSpans receive taps.
        mContentTv.setHighlightColor(Color.TRANSPARENT);
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());

        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        mDenialTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_denial"));
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenial();
            }
        });

        // The back key and taps outside cannot dismiss the dialog, so the user has to answer
        // through confirm or deny.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    private void onConfirm() {
        // The acceptance is saved before the permission dialog opens, and the listener is
        // forwarded to that dialog rather than called here.
        addRecord();
        dismiss();

        PermissionPromptDialog dialog = new PermissionPromptDialog(mContext, agreementListener);
        dialog.show();
    }

    private void onDenial() {
        // Closes the activities tracked by LifecycleCallbacks, then System.exit ends the process,
        // so nothing after this runs.
        LifecycleCallbacks.getInstance().closeAllActivity();
        System.exit(0);
    }

    private void addRecord() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing false makes canShow return false from now on; apply saves in the background.
        editor.putBoolean("showPermissionPrompt", false);
        editor.apply();
    }


    private void openDialog(String url) {
        // Each link tap opens a new CsVipDialog for the given URL on top of this dialog.
        CsVipDialog dialog = new CsVipDialog(mContext, url);
        dialog.show();
    }

    @Override
    public void show() {
        super.show();
    }
}
