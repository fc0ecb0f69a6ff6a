/*
 * Posts a paid order's ids and amount, the app id and the device ids to the report host plus
 * /submit/pay. It then reads the JSON answer only to log it, and the caller is never told the
 * result.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.network.HttpConnectionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports paid orders to the report server and logs its answer.
 */
public class SubmitUtil {

    public static void submitPay(Context context, PayParams payParams) {
        SDKDYB sdk = SDKDYB.getInstance();
        // DeviceInfo is built during SDK init, and its OAID may still be null here.
        DeviceInfo info = sdk.getDeviceInfo();
        // LinkedHashMap keeps insertion order, so the form fields go out in the order they are put
        // below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("order_id", payParams.getOrderId());
        params.put("money", payParams.getMoney());
        params.put("product_id", payParams.getProductId());
        params.put("role_id", payParams.getRoleId());
        params.put("server_id", payParams.getServerId());
        // Null values in this map are posted as empty fields.
        params.put("app_id", ComponentFactory.getInstance().getSDKConfigData(context).getValue("app_id"));
        params.put("oaid", info.getOaid());
        params.put("android_id", info.getAndroidId());
        // The host is whatever getAdUrl holds at this moment: the config's ad_url, or the probed
        // domain if that answer has already come.
        HttpConnectionUtil.post(sdk.getAdUrl() + "/submit/pay", params, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String respJson, Object obj) {
                LogUtil.i("AdManageSubmit response：" + respJson);
                try {
                    // Success means a JSON body whose "code" is 200. A body that isn't JSON, or
                    // lacks "code" or "error_msg", ends in the catch below.
                    JSONObject respData = new JSONObject(respJson);
                    // getInt also accepts a numeric string such as "200", so both forms count as
                    // success.
                    int code = respData.getInt("code");
                    if (code == 200) {
                        LogUtil.i("上报支付数据成功");
                    } else {
                        String msg = respData.getString("error_msg");
                        LogUtil.e("上报支付数据失败!msg=" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("上报支付数据失败!");
                }
            }

            @Override
            public void onFault() {
                // Transport-level failure is logged with the same message as a rejected report.
                LogUtil.e("上报支付数据失败!");
            }
        });
    }
}
