/*
 * Integer codes for a subscription's state. Unlike MCProductStatus, purchased is 0 here and not
 * available is 1.
 */
package com.lanrevel.magcast.constants;

public class MCSubscriptionProductStatus {

    public static final int MCSubscriptionProductStatusPurchased = 0;
    public static final int MCSubscriptionProductStatusNotAvailable = 1;
    public static final int MCSubscriptionProductStatusPurchasing = 2;
}
