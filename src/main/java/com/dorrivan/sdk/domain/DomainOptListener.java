/*
 * Callback through which DomainOptimizeLib.request hands the domain it chose back to the caller.
 */
package com.dorrivan.sdk.domain;

public interface DomainOptListener {
    /**
     * The chosen domain; "" when every host failed, null when there was nothing to check.
     */
    void onOptDomain(String domain);
}
