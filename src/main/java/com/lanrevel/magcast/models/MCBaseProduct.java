package com.lanrevel.magcast.models;

import android.content.Context;

import com.lanrevel.magcast.helpers.PlayStoreBillingHelper;

// What an issue and a subscription share: they are both sold in the Play Store
public abstract class MCBaseProduct {

    protected Context context;
    protected String productId;
    protected String price;
    protected boolean free;

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    /*
     * The price the Play Store gives for the product.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isHasPrice() {
        return price != null;
    }

    public boolean isFree() {
        return free;
    }

    public abstract int getStatus();

    /*
     * A purchase has been opened (true), or closed without payment (false: the earlier status again).
     */
    public abstract void setPurchasing(boolean purchasing);

    /*
     * Bought or restored.
     */
    public abstract void setPurchased();

    public void purchase(PlayStoreBillingHelper playStoreBillingHelper) {
        playStoreBillingHelper.purchase(this);
    }
}
