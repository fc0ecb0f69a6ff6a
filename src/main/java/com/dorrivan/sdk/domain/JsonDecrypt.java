package com.dorrivan.sdk.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonDecrypt {
    private String json;

    JsonDecrypt(String json) {
        this.json = json;
    }

    /**
     * Hosts missing "host" get "", and missing "weight" gets 0. A missing key, or a value that is
     * not an array, gives an empty list. If the text isn't valid JSON, the bean is returned with no
     * list set.
     */
    DomainOptBean decrypt(String key) {
        DomainOptBean optBean = new DomainOptBean();
        try {
            List<DomainUrlBean> domainUrlLists = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                DomainUrlBean bean = new DomainUrlBean();
                JSONObject object = array.optJSONObject(i);
                bean.setHost(object.optString("host"));
                bean.setWeight(object.optInt("weight"));
                domainUrlLists.add(bean);
            }
            optBean.setDomainUrlList(domainUrlLists);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return optBean;
    }
}
