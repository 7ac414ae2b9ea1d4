package com.lanrevel.magcast.helpers;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanrevel.magcast.models.MCBaseProduct;

public class MCAnalyticsHelper {

    public static void logEvent(String event, boolean special, Context context) {
        Tracker t = EasyTracker.getInstance(context);
        if (t != null) {
            t.set("&cd", event);
            t.send(MapBuilder
                    .createAppView()
                    .build());
        }
    }

    public static void logPurchase(MCBaseProduct product, Context context) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);

        // MapBuilder.createTransaction will create a map that's associated
        // with a transaction.
        easyTracker.send(MapBuilder
                .createTransaction("0_123456",    // (String) Transaction ID
                        "In-app Store",       // (String) Affiliation
                        2.16d,                // (Double) Total transaction value (incl. tax and shipping)
                        0.17d,                // (Double) Tax
                        0d,                   // (Double) Shipping
                        "USD")                // (String) Currency code
                .build()
        );
        easyTracker.send(MapBuilder
                .createItem("0_123456", // (String) Transaction ID
                        "Level Pack: Space",      // (String) Product name
                        "L_789",                  // (String) Product SKU
                        "Game expansions",        // (String) Product category
                        1.99d,                    // (Double) Product price
                        1L,                       // (Long)   Product quantity
                        "USD")                    // (String) Currency code
                .build()
        );
    }
}
