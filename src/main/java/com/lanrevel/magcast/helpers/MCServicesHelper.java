/*
 * Keeps one lazily created shared instance. Its only task is to activate Facebook app event
 * logging with the app id read from string resources, given a context.
 */
package com.lanrevel.magcast.helpers;

import android.content.Context;

import com.sytania.ieibdifidchjg.R;
import com.facebook.AppEventsLogger;

public class MCServicesHelper {

    private static MCServicesHelper servicesHelper = null;

    public static MCServicesHelper getInstance() {
        if (servicesHelper == null) {
            servicesHelper = new MCServicesHelper();
        }
        return servicesHelper;
    }

    public void startServicesAtMainActivityOnReady(Context context) {
        AppEventsLogger.activateApp(context, context.getString(R.string.app_id));
    }
}
