// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which is not served:
// register hands out a new registration id, as GCM does for a new installation.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return "APA91b" + UUID.randomUUID().toString().replace("-", "");
    }
}
