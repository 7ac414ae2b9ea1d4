/*
 * Checks the web pages reached from the home screen: the opt-in page, the resources list and a
 * resource page. Each page is started by clicking a view, then built from the captured intent by
 * the generic tap helper. Tests check which bar each page shows and what its WebView loaded, that
 * Done and Home finish the page, and that a destroyed page ignores the publisher's update
 * broadcast.
 */
package com.lanrevel.magcast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrevel.magcast.activities.ResourcesActivity;
import com.lanrevel.magcast.activities.WebViewActivity;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.sytania.ieibdifidchjg.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private AppHost host;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().start(true);
        home = AppHost.launchHome();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Clicks v, takes the next activity started by the activity that owns v, checks its class and
     * builds it through setup, since Robolectric only records the intent. v's context must be that
     * Activity itself or the cast fails, and this lets one helper go from home to
     * ResourcesActivity and on from a resource cell to WebViewActivity.
     */
    private static <T extends Activity> T tap(View v, Class<T> type) {
        v.performClick();
        Intent intent = shadowOf((Activity) v.getContext()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Opt-in shows the magazine's opt-in HTML with the settings bar and no top bar
    @Test
    public void optinShowsOptinPage() {
        WebViewActivity web = tap(home.findViewById(R.id.optinButton), WebViewActivity.class);
        // The opt-in HTML is loaded as data, whereas a resource page is loaded by URL, so each
        // test reads the matching record of the WebView's shadow.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadData().data.contains("<h1>Stay in touch</h1>"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.bottomBar).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.topBar).getVisibility());
    }

    // Resources lists the resource by title; a tap loads it with a top bar, Done closing it
    @Test
    public void resourcesListAndOpenResource() {
        ResourcesActivity resources = tap(home.findViewById(R.id.resourcesButton), ResourcesActivity.class);
        View cell = ((ViewGroup) resources.findViewById(R.id.resourcesList)).getChildAt(0);
        assertEquals("Reader's guide", ((TextView) cell.findViewById(R.id.titleTextView)).getText());
        WebViewActivity web = tap(cell, WebViewActivity.class);
        assertEquals("http://www.harbourlights.example/readers-guide.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.topBar).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.bottomBar).getVisibility());
        web.findViewById(R.id.doneButton).performClick();
        assertTrue(web.isFinishing());
    }

    // A closed web page's settings bar no longer follows the publisher's updates
    @Test
    public void closedWebPageSettingsBarStopsFollowingUpdates() {
        home.findViewById(R.id.optinButton).performClick();
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TextView title = (TextView) web.get().findViewById(R.id.magazineTitleTextView);
        // The title is cleared by hand so that any later update would show. After the page is
        // destroyed, a PUBLISHER_DID_UPDATE broadcast must leave it empty.
        title.setText("");
        web.pause().stop().destroy();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(MCPublisher.PUBLISHER_DID_UPDATE));
        AppHost.idle();
        assertEquals("", title.getText().toString());
    }

    // The settings bar's Home button in a web page closes it
    @Test
    public void homeButtonClosesWebPage() {
        WebViewActivity web = tap(home.findViewById(R.id.optinButton), WebViewActivity.class);
        View homeButton = web.findViewById(R.id.homeButton);
        assertEquals(View.VISIBLE, homeButton.getVisibility());
        homeButton.performClick();
        assertTrue(web.isFinishing());
    }
}
