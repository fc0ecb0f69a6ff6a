/*
 * Picks a reachable server domain and reports it through DomainOptListener.onOptDomain. request
 * probes defaultUrl plus "/check.html". If that probe fails, it downloads the CDN config, decrypts
 * it with AESTools, parses the host list for this type, sorts it by weight and probes the hosts
 * one at a time. Each step starts only from the previous step's callback, and those callbacks
 * share the fields listener, index and mUrlLists. The listener gets defaultUrl or a host on
 * success, null on an empty default reply or a failed download or decrypt, and "" when every host
 * fails.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class DomainOptimizeLib {

    /**
     * Address of the encrypted host config. request replaces it with a non-empty DYB_CDN_URL
     * meta-data value, and that value then stays on this instance.
     */
    private String cdnUrl = "https://cdn-config.example/md5.txt";//默认
    private static final String CDN_URL_KEY = "DYB_CDN_URL";

    private String defaultUrl;          //其他的配置url
    /**
     * Position in mUrlLists of the host being probed. request resets it to 0, and each failed
     * probe advances it by one.
     */
    private int index = 0;
    private DomainOptListener listener;
    private List<DomainUrlBean> mUrlLists;
    private boolean debug;      //打印debug log
    private int type;          //0：gw、1：广告、2:融合

    /**
     * The type picks the JSON key that decryptData reads: gw "b", ad "c", rh "a", and "b" for any
     * other value. For TYPE_RH it also appends "/integration/" to the probed hosts.
     */
    public static final int TYPE_GW = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_RH = 2;

    public DomainOptimizeLib(String defaultUrl, int type) {
        init(defaultUrl, type);
        debug = false;
    }

    public DomainOptimizeLib(String defaultUrl, int type, boolean debug) {
        init(defaultUrl, type);
        this.debug = debug;
    }

    private void init(String defaultUrl, int type) {
        this.defaultUrl  = defaultUrl;
        this.type = type;
    }

    public void request(Activity context, DomainOptListener domainOptListener) {
        // Nothing is requested and no callback fires when context is null, defaultUrl is empty or
        // the listener is null.
        if (context == null) {
            Utils.logErr("activity is null");
            return;
        }
        // manifest可配置项
        String config = Utils.getConfigParam(context, CDN_URL_KEY);
        if (!TextUtils.isEmpty(config)) {
            cdnUrl = config;
        }

        Utils.logDebug("defaultUrl=" + defaultUrl, debug);
        Utils.logDebug("cdnUrl=" + cdnUrl, debug);

        if (TextUtils.isEmpty(defaultUrl)) {
            Utils.logErr("defaultUrl is empty");
            return;
        }

        // The callbacks below read listener and index, so both must be set before requestDefault
        // starts a fresh chain.
        if (domainOptListener != null) {
            listener = domainOptListener;
            index = 0;
            requestDefault();
        }
    }

    /**
     * 请求defaultUrl
     */
    private void requestDefault() {
        String checkUrl = appendCheckHtml(defaultUrl);
        DomainAction.requestUrl(checkUrl, new RequestListener() {
            @Override
            public void onSuccess(String res) {
                Utils.logDebug("requestDefault onSuccess " + res, debug);
                // A successful probe with an empty reply yields null instead of falling back to
                // the CDN. Any other reply selects defaultUrl itself, not the check URL.
                if (TextUtils.isEmpty(res)) {
                    listener.onOptDomain(null);
                } else {
                    listener.onOptDomain(defaultUrl);
                }
            }

            @Override
            public void onFailed(String msg) {
                Utils.logDebug("requestDefault onFailed " + msg, debug);
                requestCdn();
            }
        });
    }

    /**
     * 请求Cdn文件
     */
    private void requestCdn() {
        DomainAction.requestUrl(cdnUrl, new RequestListener() {
            @Override
            public void onSuccess(final String data) {
                Utils.logDebug("requestCdn onSuccess " + data, debug);
                if (TextUtils.isEmpty(data)) {
                    listener.onOptDomain(null);
                } else {
                    // 解密数据
                    decryptData(data);
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed CDN download ends the chain with null.
                listener.onOptDomain(null);
                Utils.logDebug("requestCdn onFailed " + msg, debug);
            }
        });
    }

    /**
     * 解密数据
     * @param data 待解密数据
     */
    private void decryptData(String data) {
        String decrypted = AESTools.decrypt(data);

        Utils.logDebug("解密数据：" + decrypted, debug);
        // An empty decrypt result ends the chain with null. Otherwise the text is parsed as JSON
        // under the key that type selects.
        if (TextUtils.isEmpty(decrypted)) {
            Utils.logDebug("decryptedData is empty", debug);
            listener.onOptDomain(null);
        } else {
            String key = "b";
            switch (type) {
                case TYPE_AD:
                    key = "c";
                    break;
                case TYPE_GW:
                    key = "b";
                    break;
                case TYPE_RH:
                    key = "a";
                    break;
            }

            JsonDecrypt jde = new JsonDecrypt(decrypted);
            DomainOptBean domainOptBean = jde.decrypt(key);

            Utils.logDebug("解析数据：" + domainOptBean.toString(), debug);
            // Sorting in place with DomainUrlBean.compareTo puts the heaviest host first. For
            // example, weights 5, 20 and 10 are probed in the order 20, 10, 5.
            Collections.sort(domainOptBean.getDomainUrlList());
            mUrlLists = domainOptBean.getDomainUrlList();

            checkAvailable();
        }
    }

    /**
     * 测试可用域名
     */
    private void checkAvailable() {
        // Running past the last host reports "" rather than null, so an exhausted list can be told
        // apart from an earlier failure. An empty list reports "" at once.
        if (index >= mUrlLists.size()) {
            listener.onOptDomain("");
            return;
        }
        Utils.logDebug("checkAvailable, index=" + index, debug);
        String host = mUrlLists.get(index).getHost();
        if (type == TYPE_RH) {
            host = appendRhApi(host);
        }
        // For TYPE_RH and host "h", the probe URL is "h/integration//check.html" and the reported
        // domain is "h/integration/".
        String checkUrl = appendCheckHtml(host);
        DomainAction.requestUrl(checkUrl, new RequestListener() {
            @Override
            public void onSuccess(String res) {
                Utils.logDebug("checkAvailable onSuccess: " + res, debug);
                // index has not changed since this probe started, so this rebuilds the same host
                // that was checked.
                String domain = mUrlLists.get(index).getHost();
                if (type == TYPE_RH) {
                    domain = appendRhApi(domain);
                }
                Utils.logDebug("check host success:" + domain, debug);
                listener.onOptDomain(domain);
            }

            @Override
            public void onFailed(String msg) {
                Utils.logDebug("checkAvailable onFailed: " + msg, debug);
                if (mUrlLists == null) {
                    return;
                }
                // Each failure moves on to the next-heaviest host. The next probe starts only from
                // this callback.
                index ++;
                checkAvailable();
            }
        });
    }

    /**
     * 拼接check.html
     *
     * @param domain 域名
     */
    private String appendCheckHtml(String domain){
        return domain + "/check.html";
    }

    /**
     * 拼接 融合sdk api
     *
     * @param domain 域名
     */
    private String appendRhApi(String domain){
        return domain + "/integration/";
    }

}
