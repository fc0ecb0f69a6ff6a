package com.dorrivan.integrate.util;

import android.content.Context;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.network.HttpConnectionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports paid orders to the report server; SubmitUtil$1 logs its answer. This class must hold no
 * anonymous class (nor an enum switch): javac would name it SubmitUtil$1 as well.
 */
public class SubmitUtil {

    public static void submitPay(Context context, PayParams payParams) {
        SDKDYB sdk = SDKDYB.getInstance();
        DeviceInfo info = sdk.getDeviceInfo();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("order_id", payParams.getOrderId());
        params.put("money", payParams.getMoney());
        params.put("product_id", payParams.getProductId());
        params.put("role_id", payParams.getRoleId());
        params.put("server_id", payParams.getServerId());
        params.put("app_id", ComponentFactory.getInstance().getSDKConfigData(context).getValue("app_id"));
        params.put("oaid", info.getOaid());
        params.put("android_id", info.getAndroidId());
        HttpConnectionUtil.post(sdk.getAdUrl() + "/submit/pay", params, new SubmitUtil$1());
    }
}
