/*
 * Stand-in for OPPO's GameCenterSDK payment model, which can't be had here: the members this SDK calls.
 */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public final String order;
    final String attach;
    public final int amount;
    String productDesc;
    String productName;
    String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
