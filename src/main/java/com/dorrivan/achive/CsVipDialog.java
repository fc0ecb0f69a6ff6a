/*
 * Builds a title-less dialog from a layout found by resource name, with a WebView that loads the
 * given URL and a close button that dismisses the dialog. All setup happens in the constructor, so
 * a caller only needs to call show() next.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivan.integrate.util.ResourceUtil;

/**
 * Shows a web page (the user agreement, the privacy policy) with a close button.
 */
public class CsVipDialog extends Dialog {

    public CsVipDialog(Activity context, String url) {
        super(context);
        // Requested before setContentView below, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The host app must ship a layout and ids with these names, since getIdentifier returns 0
        // for a missing name.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dyb_cs_vip_dlg"), null);
        WebView webView = view.findViewById(ResourceUtil.getId(context, "dyb_cs_vip_dlg_web"));
        // Links open inside the dialog rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        view.findViewById(ResourceUtil.getId(context, "dyb_cs_vip_dlg_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
