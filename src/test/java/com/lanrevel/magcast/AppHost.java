package com.lanrevel.magcast;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.constants.Constants;
import com.lanrevel.magcast.helpers.GCMHelper;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.helpers.MCServicesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.PlayStore;
import standin.PublisherServer;

import static org.robolectric.Shadows.shadowOf;

// The host's part: the publisher server and Play Store stand-ins, and the app launched as Android would
public class AppHost {

    /**
     * Copied from Constants when this class loads, before start() overwrites them, so every later
     * start rehosts the original URLs and not ones already rehosted.
     */
    public static final String PRODUCTS_URL = Constants.SERVER_PRODUCTS_URL;
    public static final String PUSH_URL = Constants.PUSH_NOTIFICATION_SERVER_URL;

    public final PublisherServer server;
    public final PlayStore playStore = new PlayStore(new File("stubs/data/store.json"));

    public AppHost() {
        this(new File("stubs/data"));
    }

    public AppHost(File dataDir) {
        server = new PublisherServer(dataDir);
    }

    /*
     * Starts the server on a free 127.0.0.1 port, points the app at it, and hands the Play Store in as the billing service.
     */
    public AppHost start(boolean withBilling) throws Exception {
        // These singletons live in static fields that outlive a test. Clearing them makes the app
        // rebuild them against this run's URLs and billing binding.
        reset(MCPublisher.class, "sharedPublisher");
        reset(GCMHelper.class, "sharedHelper");
        reset(MCServicesHelper.class, "servicesHelper");
        // The server starts before rehost because rehost needs the port the server was given.
        server.start();
        Constants.SERVER_PRODUCTS_URL = server.rehost(PRODUCTS_URL);
        Constants.PUSH_NOTIFICATION_SERVER_URL = server.rehost(PUSH_URL);
        if (withBilling) {
            Application application = RuntimeEnvironment.getApplication();
            // Bind requests for the store's billing component now reach playStore. Without this
            // the app finds no billing service, which the no-billing test relies on.
            shadowOf(application).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), playStore);
        }
        return this;
    }

    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null receiver is allowed because the field is static.
        f.set(null, null);
    }

    /*
     * Launches the home screen and waits until it shows the catalogue (loaded, or from the cache).
     */
    public static HomeViewActivity launchHome() {
        // setup() runs the activity through create, start and resume, as a real launch would.
        ActivityController<HomeViewActivity> controller = Robolectric.buildActivity(HomeViewActivity.class).setup();
        final HomeViewActivity home = controller.get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) home.findViewById(R.id.folderSelect)).getAdapter() != null;
            }
        });
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a finger's tap on the middle of a view, handed to the group that holds it as the screen would
    public static void tap(ViewGroup group, View view) {
        // Layout and posted work settle first, so the positions read below are final.
        idle();
        int[] at = new int[2], groupAt = new int[2];
        view.getLocationInWindow(at);
        group.getLocationInWindow(groupAt);
        // This is the view's centre in the group's coordinates. A view at (120, 300) sized 80x40
        // in a group at (20, 100) gives (140, 220).
        float x = at[0] - groupAt[0] + view.getWidth() / 2f, y = at[1] - groupAt[1] + view.getHeight() / 2f;
        // Down and up come at the same point and time 0, so this is a tap and not a long press or
        // a drag.
        group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /*
     * Runs the main looper until the condition holds, and a moment more: background work posts to it.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        // After 30 s of the condition staying false, the test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                idle();
                // The sleep gives background threads time to run before the next looper pass.
                Thread.sleep(20);
            }
            // what the background work posts right after the state changes
            Thread.sleep(50);
            idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop();
    }
}
