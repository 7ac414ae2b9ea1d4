/*
 * Holds app-wide settings as public static fields: the magazine number, server and logging
 * endpoints, a default page size and a sender ID. None of the fields is final, so any code can
 * reassign them while the app runs.
 */
package com.lanrevel.magcast.constants;

public class Constants {

    public static int MAGAZINE_ID = 848;
    public static String SERVER_PRODUCTS_URL = "https://www.magazine-host.example/accounts/589/589848/Live/scripts6.0/index.php?a=products";
    public static String SERVER_SUBSCRIPTION_URL = "https://www.magazine-host.example/accounts/589/589848/Live/scripts6.0/index.php?a=subscription";
    public static String SERVER_USERS_URL = "https://www.magazine-host.example/accounts/589/589848/Live/scripts6.0/index.php?a=users";
    public static String PUSH_NOTIFICATION_SERVER_URL = "http://203.0.113.10/updateDevice.php";
    public static String ERROR_LOG_URL = "http://www.error-log.example/AppErrorLog/errors";
    /**
     * Default page size of 768 by 1024, a 3:4 width-to-height ratio.
     */
    public static int DEFAULT_PAGE_WIDTH = 768;
    public static int DEFAULT_PAGE_HEIGHT = 1024;

    public static int DEVELOPMENT = 0;

    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
