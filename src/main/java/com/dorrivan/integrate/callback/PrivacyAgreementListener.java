/*
 * Called when the user confirms the prompt, so SDK setup can go on.
 */
package com.dorrivan.integrate.callback;

public interface PrivacyAgreementListener {
    void onAgreePrivacy();
}
