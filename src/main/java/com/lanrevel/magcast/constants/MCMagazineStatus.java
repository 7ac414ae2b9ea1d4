/*
 * Integer codes for a magazine's purchase state: not available, purchased or purchasing.
 */
package com.lanrevel.magcast.constants;

public class MCMagazineStatus {

    public static final int MCMagazineStatusNotAvailable = 0;
    public static final int MCMagazineStatusPurchased = 1;
    public static final int MCMagazineStatusPurchasing = 2;
}
