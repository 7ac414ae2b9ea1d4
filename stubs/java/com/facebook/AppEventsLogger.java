// Stand-in for Facebook's ad measurement (com.facebook.AppEventsLogger), served only as an
// Android .aar: it keeps the application id that the app was activated with and sends nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    private static String activatedApplicationId;

    public static void activateApp(Context context, String applicationId) {
        activatedApplicationId = applicationId;
    }
}
