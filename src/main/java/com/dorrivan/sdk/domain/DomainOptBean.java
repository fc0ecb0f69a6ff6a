/*
 * Holds the host list parsed from the decrypted config for one key. Its toString joins each
 * entry's text, with no separator, for debug logging.
 */
package com.dorrivan.sdk.domain;

import java.util.List;

public class DomainOptBean {

    private List<DomainUrlBean> domainUrlList;

    public List<DomainUrlBean> getDomainUrlList() {
        return domainUrlList;
    }

    public void setDomainUrlList(List<DomainUrlBean> domainUrlList) {
        this.domainUrlList = domainUrlList;
    }

    @Override
    public String toString() {
        StringBuilder urlStr = new StringBuilder();
        for (DomainUrlBean urlBean : domainUrlList) {
            urlStr.append(urlBean.toString());
        }
        return "DomainOptBean{" +
                "List=" + urlStr.toString() +
                '}';
    }
}
