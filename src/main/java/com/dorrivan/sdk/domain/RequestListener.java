/*
 * Two-way result callback: onSuccess receives the result text, onFailed a message describing the
 * failure.
 */
package com.dorrivan.sdk.domain;

interface RequestListener {
    void onSuccess(String res);

    void onFailed(String msg);
}
