/*
 * Turns the fetched CDN text back into the host-list JSON: Base64-decode, then AES-decrypt with
 * the fixed key under TRANSFORMATION, then read the bytes as UTF-8.
 */
package com.dorrivan.sdk.domain;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CDN file's format: the host list as UTF-8 JSON, AES-encrypted, then Base64.
 */
class AESTools {
    /**
     * Both constants are package-visible so the tests can encrypt a list exactly as decrypt
     * expects.
     */
    static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    static final String KEY = "dyb#domain#2020!";

    /**
     * "" when the text is not Base64 or does not decrypt with the key.
     */
    static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's 16 UTF-8 bytes make this AES-128.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Utils.logErr("decrypt failed: " + e.getMessage());
            return "";
        }
    }
}
