/*
 * A subscription read from JSON whose purchase status starts as not available. Every actual change
 * of status is broadcast locally as SUBSCRIPTION_STATUS_DID_UPDATE with no extras, so listeners
 * call getStatus to learn the new value.
 */
package com.lanrevel.magcast.models;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrevel.magcast.constants.MCSubscriptionProductStatus;

import org.json.JSONObject;

public class MCSubscriptionProduct extends MCBaseProduct {

    public static final String SUBSCRIPTION_STATUS_DID_UPDATE = "subscriptionStatusDidUpdate";

    private int magsubNo;
    private String name;
    private int status = MCSubscriptionProductStatus.MCSubscriptionProductStatusNotAvailable;
    /**
     * The status saved when a purchase opens.
     */
    private int statusBeforePurchase;

    public MCSubscriptionProduct(JSONObject jsonData, Context context) {
        super();
        this.context = context;
        this.magsubNo = jsonData.optInt("magsubNo");
        this.productId = jsonData.optString("productId");
        this.name = jsonData.optString("name");
        // Free only when "free" is 1; a missing key reads as 0.
        this.free = jsonData.optInt("free") == 1;
    }

    public int getMagsubNo() {
        return magsubNo;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setPurchasing(boolean purchasing) {
        if (purchasing) {
            statusBeforePurchase = status;
            setStatus(MCSubscriptionProductStatus.MCSubscriptionProductStatusPurchasing);
        } else if (status == MCSubscriptionProductStatus.MCSubscriptionProductStatusPurchasing) {
            setStatus(statusBeforePurchase);
        }
    }

    @Override
    public void setPurchased() {
        setStatus(MCSubscriptionProductStatus.MCSubscriptionProductStatusPurchased);
    }

    private void setStatus(int status) {
        // Setting the same status twice, as with a repeated setPurchased, sends no broadcast.
        if (this.status != status) {
            this.status = status;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SUBSCRIPTION_STATUS_DID_UPDATE));
        }
    }
}
