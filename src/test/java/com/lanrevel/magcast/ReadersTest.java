/*
 * Exercises the two reader activities that the home screen starts for a downloaded issue. open
 * makes sure an issue is Available and asks its product to view itself, and start builds whichever
 * reader class the captured intent names, keeping its controller in reader so a test can later
 * drive its lifecycle. textVersion moves from issue 102's full reader to its text version by
 * clicking the text version button and handing the reader's result back to the home activity,
 * whose response starts the text reader. Links are tested by calling the first page's
 * WebViewClient directly through follow.
 */
package com.lanrevel.magcast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrevel.magcast.activities.*;
import com.lanrevel.magcast.adapters.FullVersionActivityPagerAdapter;
import com.lanrevel.magcast.constants.MCSubscriptionProductStatus;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCProduct;
import com.sytania.ieibdifidchjg.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static com.lanrevel.magcast.constants.MCProductStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    private AppHost host;
    private HomeViewActivity home;
    /**
     * Controller of the reader that start built last; each start replaces it, and it lets a test
     * pause, stop and destroy that reader.
     */
    private ActivityController<? extends BasePreviewActivity> reader;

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
     * Looks the product up through the shared publisher by issue number, not through the home
     * screen's cells.
     */
    private MCProduct issue(String no) {
        return MCPublisher.sharedPublisher(home).issueWithIssueNo(no);
    }

    /**
     * Downloads for free only while the issue is not Available. A second open of the same issue
     * therefore skips the download and views the copy already on disk, which is how one test
     * reopens issue 101 and how textVersion reopens 102 without undoing a file deletion.
     */
    private BasePreviewActivity open(String no) {
        final MCProduct p = issue(no);
        if (p.getStatus() != MCProductStatusAvailable) {
            p.downloadForFree();
            AppHost.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return p.getStatus() == MCProductStatusAvailable;
                }
            });
        }
        p.view(home);
        return start();
    }

    /**
     * Any component name not ending in .TextVersionActivity builds FullVersionActivity. setup
     * takes the activity from create through resume and makes it visible. The idle then runs work
     * posted during setup, before the caller looks at pages or buttons.
     */
    private BasePreviewActivity start() {
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Class<? extends BasePreviewActivity> c = intent.getComponent().getClassName().endsWith(".TextVersionActivity")
                ? TextVersionActivity.class : FullVersionActivity.class;
        reader = Robolectric.buildActivity(c, intent).setup();
        AppHost.idle();
        return reader.get();
    }

    /**
     * Issue 102 is used because its full reader shows the text version button. Robolectric does
     * not deliver the full reader's result on its own, so the result code and intent are passed to
     * home's onActivityResult by hand, and start then expects home to have started the text reader
     * in response.
     */
    private BasePreviewActivity textVersion() {
        BasePreviewActivity full = open("102");
        full.findViewById(R.id.textVersionButton).performClick();
        ShadowActivity s = shadowOf(full);
        shadowOf(home).callOnActivityResult(BasePreviewActivity.RESULT_CODE, s.getResultCode(), s.getResultIntent());
        return start();
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.contentView);
    }

    /**
     * Matches a page by the base URL of its last loadDataWithBaseURL call. Only the pages the
     * ViewPager has created as children are searched, so a page outside its offscreen range gives
     * null.
     */
    private static WebView page(Activity a, String file) {
        for (int i = 0; i < pager(a).getChildCount(); i++) {
            WebView w = (WebView) pager(a).getChildAt(i).findViewById(R.id.webView);
            if (base(w).endsWith("/" + file)) {
                return w;
            }
        }
        return null;
    }

    private static String base(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL().baseUrl;
    }

    // true when the app takes the link, so the page's WebView doesn't load it too
    private static boolean follow(Activity a, String href) {
        WebView w = page(a, "page001.html");
        // A href with no colon is made relative to page001: with a base ending page001.html,
        // "002.html" gives the same path ending page002.html, and "001.html?mca_go_to_home_screen"
        // keeps page001.html with that query. A href with a colon, such as mailto:, market:, http:
        // or data:, is passed unchanged.
        String url = href.contains(":") ? href : base(w).replace("001.html", href);
        // Calls the client as the WebView would on a navigation. The idle afterwards lets the
        // dialogs and activity starts that the handler posts happen before the test checks them.
        boolean taken = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        AppHost.idle();
        return taken;
    }

    private void assertAlert(int text) {
        assertEquals(home.getString(text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // View on a FULL issue opens its pages in order on the first, no text version button
    @Test
    public void viewOpensFullVersionOnItsPagesInOrder() {
        BasePreviewActivity a = open("101");
        FullVersionActivityPagerAdapter pages = (FullVersionActivityPagerAdapter) pager(a).getAdapter();
        assertEquals(3, pages.getCount());
        // The adapter keeps pages in file order, so index 0 ends /page001.html and index 2 ends
        // /page003.html.
        for (int i = 0; i < 3; i++) {
            assertTrue(pages.getHtmlPages().get(i).endsWith("/page00" + (i + 1) + ".html"));
        }
        assertEquals(0, pager(a).getCurrentItem());
        assertTrue(shadowOf(page(a, "page001.html")).getLastLoadDataWithBaseURL().data.contains("Page 1 of the Spring"));
        assertEquals(View.GONE, a.findViewById(R.id.textVersionButton).getVisibility());
    }

    // A link to another page turns to it; a link to a missing page says so
    @Test
    public void pageLinkTurnsToItsPage() {
        BasePreviewActivity a = open("101");
        assertTrue(follow(a, "002.html"));
        assertEquals(1, pager(a).getCurrentItem());
        // Page 9 does not exist in a three-page issue, so the reader shows page_not_available and
        // the pager stays on index 1, where the previous link put it.
        follow(a, "009.html");
        assertAlert(R.string.page_not_available);
        assertEquals(1, pager(a).getCurrentItem());
    }

    // An ALL issue's text version button opens its text version, a thumbnail per article
    @Test
    public void textVersionButtonOpensTextVersion() {
        BasePreviewActivity t = textVersion();
        ViewGroup thumbs = (ViewGroup) t.findViewById(R.id.thumbnailsView);
        assertEquals(2, thumbs.getChildCount());
        // Thumbnails follow article order, so child 1 carries the second article's title and
        // author.
        assertEquals("Night on the Pier", ((TextView) thumbs.getChildAt(1).findViewById(R.id.titleTextView)).getText());
        assertEquals("Owen Strand", ((TextView) thumbs.getChildAt(1).findViewById(R.id.authorTextView)).getText());
    }

    // A thumbnail tap turns to its article
    @Test
    public void thumbnailTapTurnsToItsPage() {
        BasePreviewActivity t = textVersion();
        ((ViewGroup) t.findViewById(R.id.thumbnailsView)).getChildAt(1).performClick();
        assertEquals(1, pager(t).getCurrentItem());
    }

    // + and - step the text size by 20 in 100%..200%, disabled at the ends; the pages show it
    @Test
    public void fontButtonsChangeTextSize() {
        TextVersionActivity t = (TextVersionActivity) textVersion();
        View plus = t.findViewById(R.id.increaseFontButton), minus = t.findViewById(R.id.decreaseFontButton);
        assertFalse(minus.isEnabled());
        plus.performClick();
        AppHost.idle();
        assertEquals(120, t.getCurrentFontSize());
        // A page already showing takes the new size through a loaded URL carrying fontSize='120%',
        // whereas a page built fresh carries the size inside its HTML data.
        assertTrue(shadowOf(page(t, "page001.html")).getLastLoadedUrl().contains("fontSize='120%'"));
        // Four clicks take the size from 120 to 200 (140, 160, 180, 200), so the fifth meets the
        // top end and the size must stay 200. Likewise, after one step down to 180, four of the
        // five minus clicks reach 100 and the fifth must leave it there.
        for (int i = 0; i < 5; i++) {
            plus.performClick();
        }
        assertEquals(200, t.getCurrentFontSize());
        assertFalse(plus.isEnabled());
        minus.performClick();
        assertTrue(plus.isEnabled());
        for (int i = 0; i < 5; i++) {
            minus.performClick();
        }
        assertEquals(100, t.getCurrentFontSize());
        assertFalse(minus.isEnabled());
        plus.performClick();
        // Done closes this text reader, and a text version opened afterwards must write the saved
        // 120% into its page's HTML, so the size outlasts the reader.
        t.findViewById(R.id.doneButton).performClick();
        assertTrue(shadowOf(page(textVersion(), "page002.html")).getLastLoadDataWithBaseURL().data.contains("font-size: 120%; //"));
    }

    // A closed text version's pages no longer follow the font size
    @Test
    public void closedTextVersionStopsFollowingFontSize() {
        WebView w = page(textVersion(), "page001.html");
        // The reader is destroyed through its controller before the broadcast. The page's last
        // loaded URL must then still be about:blank, meaning the broadcast loaded nothing into a
        // closed reader's WebView.
        reader.pause().stop().destroy();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(TextVersionActivity.FONT_SIZE_CHANGED));
        AppHost.idle();
        assertEquals("about:blank", shadowOf(w).getLastLoadedUrl());
    }

    // A text version whose articles file is missing opens with no pages
    @Test
    public void textVersionWithoutArticlesOpensEmpty() {
        // open runs first so that issue 102 is on disk before its articles file is deleted; an
        // assertion on delete would fail if the file had never been unpacked.
        open("102");
        assertTrue(new File(issue("102").getDestinationPath(), "issue102/textVersion/articles.xml").delete());
        BasePreviewActivity t = textVersion();
        assertEquals(0, ((ViewGroup) t.findViewById(R.id.thumbnailsView)).getChildCount());
        assertEquals(0, pager(t).getAdapter().getCount());
    }

    // A long press shows the bars, another hides them
    @Test
    public void longPressTogglesBars() {
        BasePreviewActivity a = open("101");
        a.onLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.topBar).getVisibility());
        a.onLongClick();
        assertEquals(View.GONE, a.findViewById(R.id.topBar).getVisibility());
    }

    // A finger's tap on the text version's top bar reaches the button under it: Done on a text-only issue, + on both
    @Test
    public void textVersionTopBarButtonsTakeTheirTaps() {
        BasePreviewActivity t = open("103");
        t.onLongClick();
        tap(t, R.id.doneButton);
        assertTrue(t.isFinishing());
        TextVersionActivity both = (TextVersionActivity) textVersion();
        both.onLongClick();
        tap(both, R.id.increaseFontButton);
        assertEquals(120, both.getCurrentFontSize());
    }

    // a tap on the reader's view, handed to its window as the screen would
    private static void tap(Activity a, int id) {
        // Hands the tap to the decor view through AppHost.tap rather than calling performClick on
        // the button. Whatever view lies on top at that spot therefore gets the touch first, as on
        // a screen.
        AppHost.tap((ViewGroup) a.getWindow().getDecorView(), a.findViewById(id));
    }

    // Done returns home; reopening the issue returns to the page it was left on
    @Test
    public void doneReturnsHomeAndReopeningReturnsToLastPage() {
        BasePreviewActivity a = open("101");
        // The reader is left on index 2, the third page. Done must finish it with RESULT_CANCELED,
        // and a new reader for issue 101 must open on that same index.
        pager(a).setCurrentItem(2);
        a.findViewById(R.id.doneButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(2, pager(open("101")).getCurrentItem());
    }

    // Buy and subscribe links open the Play Store's purchase screen
    @Test
    public void buyAndSubscribeLinksGoToPlayStore() {
        BasePreviewActivity a = open("101");
        // The purchase link must start an IntentSender request and mark issue 102 Purchasing. The
        // subscription link must then start a second request, a different object from the first,
        // and mark subscription 1 Purchasing.
        follow(a, "001.html?mca_issue_purchase=102");
        ShadowActivity.IntentSenderRequest buy = shadowOf(a).getLastIntentSenderRequest();
        assertNotNull(buy);
        assertEquals(MCProductStatusPurchasing, issue("102").getStatus());
        follow(a, "001.html?mca_subscription_purchase=1");
        assertNotSame(buy, shadowOf(a).getLastIntentSenderRequest());
        assertEquals(MCSubscriptionProductStatus.MCSubscriptionProductStatusPurchasing,
                MCPublisher.sharedPublisher(home).subscriptionProductWithMagsubNo(1).getStatus());
    }

    // The download link downloads its issue
    @Test
    public void downloadLinkDownloadsIssue() {
        follow(open("101"), "001.html?mca_issue_download=103");
        int status = issue("103").getStatus();
        // Either status passes, since the download may already have finished by the time the
        // status is read.
        assertTrue(status == MCProductStatusDownloading || status == MCProductStatusAvailable);
        assertAlert(R.string.issue_is_downloading);
    }

    // Download and buy links to an issue already had say so
    @Test
    public void linksToIssueAlreadyHadSaySo() {
        // Issue 103 is downloaded first and 102 is opened, so both link targets are already on the
        // device; the purchase link must then start no IntentSender request at all.
        open("103");
        BasePreviewActivity a = open("102");
        follow(a, "001.html?mca_issue_download=103");
        assertAlert(R.string.issue_is_already_downloaded);
        follow(a, "001.html?mca_issue_purchase=102");
        assertAlert(R.string.issue_is_already_purchased);
        assertNull(shadowOf(a).getLastIntentSenderRequest());
    }

    // The home link closes the reader
    @Test
    public void homeLinkFinishes() {
        BasePreviewActivity a = open("101");
        follow(a, "001.html?mca_go_to_home_screen");
        assertTrue(a.isFinishing());
    }

    // Mail, store and PDF links start their intents, and the page doesn't load them too
    @Test
    public void mailStoreAndPdfLinksStartTheirIntents() {
        // Each link must be taken by the app, so follow returns true, and it must start its own
        // intent: mailto as ACTION_SEND, the market scheme as ACTION_VIEW with that scheme in its
        // data, and a URL ending .pdf with type application/pdf.
        BasePreviewActivity a = open("101");
        assertTrue(follow(a, "mailto:editor@harbourlights.example?subject=Letters"));
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(follow(a, "market://details?id=com.sytania.ieibdifidchjg"));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertTrue(follow(a, "http://www.harbourlights.example/press-kit.pdf"));
        assertEquals("application/pdf", shadowOf(a).getNextStartedActivity().getType());
    }

    // A web link opens WebViewActivity on it with its top bar; an iframe's content is left to the page
    @Test
    public void webLinkOpensWebViewWithTopBar() {
        BasePreviewActivity a = open("101");
        assertTrue(follow(a, "http://www.harbourlights.example/"));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.harbourlights.example/", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("displayTopBar", false));
        // For a data: URL the client answers false, leaving the load to the page's WebView.
        assertFalse(follow(a, "data:text/html;charset=utf-8,<p>frame</p>"));
    }
}
