package com.dorrivan.integrate.util;

import com.dorrivan.integrate.network.HttpConnectionUtil;

import org.json.JSONObject;

class SubmitUtil$1 implements HttpConnectionUtil.HttpConnectionCallback
{

    @Override
    public void onComplete(String respJson, Object obj) {
        LogUtil.i("AdManageSubmit response：" + respJson);
        try {
            // Success means a JSON body whose "code" is 200. A body that isn't JSON, or lacks
            // "code" or "error_msg", ends in the catch below.
            JSONObject respData = new JSONObject(respJson);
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
}
