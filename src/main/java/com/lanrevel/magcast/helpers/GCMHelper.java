/*
 * Registers the device for push messages and reports it to the server named in Constants.
 * registerDevice reads any stored id at once, then on a new thread gets an id from GCM only if
 * none is stored, saves it, and posts it with the device's ANDROID_ID and the magazine id.
 */
package com.lanrevel.magcast.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanrevel.magcast.constants.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// singleton class: the device's Google Cloud Messaging registration for push notifications
public class GCMHelper {

    private static final String PREFERENCES_NAME = "GCMHelper";
    private static final String PROPERTY_REG_ID = "registrationId";
    private static GCMHelper sharedHelper;
    private String registrationId;

    public static GCMHelper getSharedHelper() {
        if (sharedHelper == null) {
            sharedHelper = new GCMHelper();
        }
        return sharedHelper;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /*
     * Gets the registration id (once per installation) and sends it to the push notification server.
     */
    public void registerDevice(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Read on the calling thread, so getRegistrationId gives the stored id right away, or null
        // on a first run until the background registration finishes.
        registrationId = preferences.getString(PROPERTY_REG_ID, null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (registrationId == null) {
                        String newId = GoogleCloudMessaging.getInstance(context).register(Constants.GCM_SENDER_ID);
                        // Stored before the post, so later calls skip register even if the post
                        // fails.
                        preferences.edit().putString(PROPERTY_REG_ID, newId).commit();
                        registrationId = newId;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("deviceToken", registrationId);
                    params.put("deviceId", "android_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    params.put("magazineId", String.valueOf(Constants.MAGAZINE_ID));
                    HttpRequestHelper.makePostRequest(Constants.PUSH_NOTIFICATION_SERVER_URL, params, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
