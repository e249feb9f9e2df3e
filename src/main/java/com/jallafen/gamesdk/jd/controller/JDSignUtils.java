/*
 * Builds the report signature from sorted, non-empty parameters and a hashed app secret, using MD5
 * in lowercase hex.
 */
package com.jallafen.gamesdk.jd.controller;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 上报签名
 */
public class JDSignUtils {

    /** md5(按key排序、值非空的"key=value"用"&"连接 + "&" + md5(appSecret))，小写十六进制 */
    public static String getVivoSign(Map<String, String> params, String appSecret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // The trailing "&" stays before the hashed secret: {b=2, a=1, c=""} gives md5("a=1&b=2&" +
        // md5(secret)).
        return md5(sb + md5(appSecret));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // %02x keeps the leading zero of small bytes, so every hash is 32 characters long.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
