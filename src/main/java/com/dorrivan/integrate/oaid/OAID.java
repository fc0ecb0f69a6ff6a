/*
 * Fetches an advertising device ID from the MSA OAID SDK entirely through reflection, using class
 * names that depend on which SDK version is present. init must run first: it stores the context,
 * detects the version with verifyVersion and, for 1.0.10 and 1.0.13, calls JLibrary.InitEntry.
 * begin then stores the callback, picks the listener interface for that version and calls getId,
 * which passes a dynamic proxy of that interface to MdidSdkHelper.InitSdk. The SDK later calls the
 * proxy's OnSupport, which sets isSupported and hands the supplier to getIdFromObject to report
 * the ID. Failure paths report an empty string to the callback.
 */
package com.dorrivan.integrate.oaid;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取OAID
 */

public class OAID {
    protected Context mContext;
    protected OAIDCallback mCallBack;
    /**
     * Set in init to one fixed helper class name that every detected version uses.
     */
    protected String mMdidSdkHelperPath = null;
    /**
     * Chosen in begin from mVersion and null until then.
     */
    protected String mIIdentifierListenerPath = null;
    /**
     * Written by the proxy's OnSupport and read by getIdFromObject; it stays false until the SDK
     * reports support.
     */
    private boolean isSupported = false;
    /**
     * Null means that none of the known listener interfaces could be loaded.
     */
    private ValidVersion mVersion;

    public OAID init(Context ctx) {
        mContext = ctx;
        mMdidSdkHelperPath = "com.bun.miitmdid.core.MdidSdkHelper";
        // verifyVersion reads mContext for its asset check, so the context must be assigned first.
        mVersion = verifyVersion();
        if (mVersion == null) {
            // A missing SDK only raises a warning here; init still returns, and begin later
            // reports an empty ID.
            Toast.makeText(ctx, "资源错误：必须导入移动安全联盟OAID_SDK！！", Toast.LENGTH_LONG).show();
        }
        Log.i("DYB_SDK", "INIT MSA SDK VERSION: " + mVersion);
        // Only 1.0.10 and 1.0.13 get the JLibrary.InitEntry call, and any error there is logged
        // without stopping init.
        if (mVersion == ValidVersion.VERSION_1_0_10 || mVersion == ValidVersion.VERSION_1_0_13) {
            try {
                Class<?> aClass = Class.forName("com.bun.miitmdid.core.JLibrary");
                Log.i("DYB_SDK", "INIT Entry RESULT: " + aClass.getMethod("InitEntry", Context.class).invoke(aClass, ctx).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.i("DYB_SDK", "INIT Entry ERROR: " + exception.getMessage());
            }
        }
        return this;
    }

    /**
     * 开始获取
     * value 结果回调
     */
    public void begin(OAIDCallback value) {
        mCallBack = value;
        // With no detected version the callback gets "" at once and getId is never called.
        if (mVersion == null) {
            mCallBack.onResult("");
            Toast.makeText(mContext, "资源错误：必须导入移动安全联盟OAID_SDK！！", Toast.LENGTH_LONG).show();
            return;
        }

        switch (mVersion) {
            case VERSION_1_0_10:
                mIIdentifierListenerPath = "com.bun.miitmdid.core.IIdentifierListener";
                break;
            case VERSION_1_0_13:
                mIIdentifierListenerPath = "com.bun.supplier.IIdentifierListener";
                break;
            // 1.0.23 and 1.0.25 share one listener interface, which matches how verifyVersion
            // tells them apart.
            case VERSION_1_0_23:
            case VERSION_1_0_25:
                mIIdentifierListenerPath = "com.bun.miitmdid.interfaces.IIdentifierListener";
                break;
        }
        getId(mContext);
    }

    /**
     * Calls InitSdk reflectively with a proxy listener, and the ID arrives later through
     * OnSupport. If any reflective step throws, the error is printed and the callback gets "".
     */
    public void getId(Context context) {
        try {
            Class clz = Class.forName(mMdidSdkHelperPath);
            Class clz1 = Class.forName(mIIdentifierListenerPath);
            Integer it = (Integer) clz.getMethod("InitSdk", Context.class, boolean.class, clz1).invoke(clz, context, true, createIdentifierListener(mIIdentifierListenerPath, context.getClassLoader()));
            // The returned code is only logged and does not affect what the callback receives.
            Log.i("DYB_SDK", "MSA SDK GET ID: " + it.intValue());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            if (mCallBack != null) {
                mCallBack.onResult("");
            }
        }
    }

    protected ValidVersion verifyVersion() {
        ValidVersion valid = null;
        // Insertion order sets the probe order to 1.0.23, then 1.0.13, then 1.0.10. The loop never
        // breaks, so when several interfaces load, the last one in that order wins; for example,
        // with both the 1.0.23 and 1.0.10 classes present the result is 1.0.10.
        Map<ValidVersion, String> validClass = new LinkedHashMap<>();
        validClass.put(ValidVersion.VERSION_1_0_23, "com.bun.miitmdid.interfaces.IIdentifierListener");
        validClass.put(ValidVersion.VERSION_1_0_13, "com.bun.supplier.IIdentifierListener");
        validClass.put(ValidVersion.VERSION_1_0_10, "com.bun.miitmdid.core.IIdentifierListener");
        for (ValidVersion value : validClass.keySet()) {
            try {
                Class.forName(validClass.get(value));
            } catch (Exception ex) {
                continue;
            }
            valid = value;
            try {
                // 1.0.23 与 1.0.25 共用同一接口类，按 assets 中的证书文件区分
                if (value == ValidVersion.VERSION_1_0_23) {
                    AssetManager am = mContext.getResources().getAssets();
                    // Lists the top level of the assets. When both files exist, whichever appears
                    // later in the listing decides the version, and a listing error is swallowed,
                    // leaving 1.0.23.
                    String[] files = am.list("");
                    if (files != null) {
                        for (String file : files) {
                            if (TextUtils.equals(file, "niihhh.dat")) {
                                valid = ValidVersion.VERSION_1_0_23;
                                continue;
                            }
                            if (TextUtils.equals(file, "zlsioh.dat")) {
                                valid = ValidVersion.VERSION_1_0_25;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return valid;
    }

    /**
     * Builds a proxy that implements the version's listener interface and handles only OnSupport;
     * Object's methods answer for the handler itself. Returns null if the interface cannot be loaded.
     */
    protected Object createIdentifierListener(String clzPath, ClassLoader classLoader) {
        Class clz = null;
        try {
            clz = Class.forName(clzPath, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The interface was loaded through the same class loader the proxy is defined in, which
        // Proxy needs for the interface to be visible.
        return clz == null ? null : Proxy.newProxyInstance(classLoader, new Class[]{clz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] objects) throws Throwable {
                if ("OnSupport".equals(method.getName())) {
                    // getIdFromObject reads isSupported, so the Boolean argument has to arrive
                    // before the supplier object for the flag to be current. A null supplier counts as
                    // the supplier.
                    for (Object var : objects) {
                        if (var instanceof Boolean) {
                            isSupported = (boolean) var;
                        }
                        if (!(var instanceof Boolean)) {
                            getIdFromObject(var);
                        }
                    }
                    // OnSupport returns void, so null is the only valid result.
                    return null;

                }

                if ("equals".equals(method.getName())) {
                    // Compares identity, because passing equals on to the handler would compare
                    // the handler with the proxy and never match.
                    return proxy == objects[0];
                }
                return method.invoke(this, objects);
            }
        });
    }

    /**
     * Tries OAID, then AAID, then VAID, and reports the first non-empty one, or "" if all are
     * empty. When support is false the callback receives "". If a getter is missing or returns
     * null, the exception is printed and the callback receives "".
     */
    private void getIdFromObject(Object var) {
        Log.i("DYB_SDK", "MSA SDK isSupported: " + isSupported);
        // Example: an OAID of "" and an AAID of "a1" reports "a1"; if all three are empty, "" is
        // reported.
        if (isSupported) {
            try {
                // getDeclaredMethod finds only methods declared on the supplier's own class, not
                // inherited ones, so a getter defined only in a superclass ends up in the catch
                // block and reports "".
                Method getOAID = var.getClass().getDeclaredMethod("getOAID");
                String oaid = getOAID.invoke(var).toString();
                if (TextUtils.isEmpty(oaid)) {
                    Method getAAID = var.getClass().getDeclaredMethod("getAAID");
                    oaid = getAAID.invoke(var).toString();
                }
                if (TextUtils.isEmpty(oaid)) {
                    Method getVAID = var.getClass().getDeclaredMethod("getVAID");
                    oaid = getVAID.invoke(var).toString();
                }
                if (mCallBack != null) {
                    mCallBack.onResult(oaid);
                }

                Log.i("DYB_SDK", "MSA SDK OAID: " + oaid);
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallBack != null) {
                    mCallBack.onResult("");
                }
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onResult("");
            }
        }
    }

}
