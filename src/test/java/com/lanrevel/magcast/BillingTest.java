/*
 * Drives in-app purchases end to end under Robolectric. Each test starts an AppHost, with or
 * without the billing service bound, and launches the home screen. It then clicks Buy in an
 * issue's info panel or a button on the subscriptions screen. The host's PlayStore object decides
 * the answer: with no approve call the purchase comes back unpaid, and approve makes it paid. In
 * these tests, approve plus answerBuy leaves the SKU owned. finish hands that answer back to the
 * activity that started the purchase, and the tests then read status through the shared
 * MCPublisher and check the panels and alerts.
 */
package com.lanrevel.magcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.activities.SubscriptionActivity;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.constants.MCSubscriptionProductStatus;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.IssueSmallView;
import com.lanrevel.magcast.views.ProductInfoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String SKU = "com.sytania.ieibdifidchjg.issue102";
    private static final String MONTHLY = "com.sytania.ieibdifidchjg.sub.monthly";

    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost and server;
     * tearDown stops it after every test.
     */
    private final AppHost host = new AppHost();
    private HomeViewActivity home;
    private MCPublisher publisher;

    /**
     * Order matters here. start resets the app's shared singletons and repoints its server URLs
     * before the home activity is built. The publisher is fetched only after launchHome has waited
     * for the catalogue, so it is the instance the screen loaded. Passing false leaves no billing
     * service bound.
     */
    private void launch(boolean billing) throws Exception {
        host.start(billing);
        home = AppHost.launchHome();
        publisher = MCPublisher.sharedPublisher(home);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Clicks the info button of the cell whose issue number matches, then idles so the panel gets
     * added. The panel is taken as the last child of mainContainer, so this relies on new panels
     * being appended at the end.
     */
    private ProductInfoView openInfo(String issueNo) {
        LinearLayout issues = (LinearLayout) home.findViewById(R.id.issuesList);
        for (int i = 0; i < issues.getChildCount(); i++) {
            IssueSmallView cell = (IssueSmallView) issues.getChildAt(i);
            if (cell.getProduct().getIssueNo().equals(issueNo)) {
                cell.findViewById(R.id.infomag).performClick();
            }
        }
        AppHost.idle();
        ViewGroup container = (ViewGroup) home.findViewById(R.id.mainContainer);
        return (ProductInfoView) container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Has the PlayStore deliver its pending answer to the activity that launched the purchase
     * flow: home for issues, the subscriptions screen for subscriptions. It then idles so status
     * changes and UI updates posted to the main looper run before the asserts.
     */
    private void finish(Activity screen) {
        host.playStore.finishPurchase(screen);
        AppHost.idle();
    }

    /**
     * The id must exist inside the panel; findViewById's result is used without a null check.
     */
    private static boolean shown(View panel, int id) {
        return panel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the newest AlertDialog that Robolectric recorded; assertNotNull fails the test when no
     * alert was shown.
     */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Returns the panel so the caller can check its buttons again after finish delivers the
     * store's answer.
     */
    private ProductInfoView buy(String issueNo) {
        ProductInfoView panel = openInfo(issueNo);
        panel.findViewById(R.id.buyButton).performClick();
        AppHost.idle();
        return panel;
    }

    /**
     * Under Robolectric, the subscribe button only records the started Intent. The helper checks
     * that it targets SubscriptionActivity and then builds that activity from the same Intent, as
     * the system would.
     */
    private SubscriptionActivity subscriptions() {
        openInfo("102").findViewById(R.id.subscribeButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        AppHost.idle();
        return screen;
    }

    private static LinearLayout subscriptionButtons(Activity screen) {
        return (LinearLayout) screen.findViewById(R.id.magazineListParent);
    }

    // Buy in the info panel, cancelled in the store: Purchasing, then Buy again
    @Test
    public void buyComesBackUnpaidAndOffersBuyAgain() throws Exception {
        // The same MCProduct object is checked before and after finish. This shows that the
        // store's answer updates the catalogue's own product instance and that the panel redraws
        // from it.
        launch(true);
        ProductInfoView panel = buy("102");
        MCProduct issue = publisher.issueWithIssueNo("102");
        assertEquals(MCProductStatus.MCProductStatusPurchasing, issue.getStatus());
        finish(home);
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, issue.getStatus());
        assertTrue(shown(panel, R.id.buyButton) && panel.findViewById(R.id.buyButton).isEnabled());
        assertFalse(shown(panel, R.id.downloadButton));
    }

    // Subscriptions screen lists both store prices; a cancelled Subscribe leaves the magazine unsubscribed
    @Test
    public void subscriptionsScreenShowsStorePricesAndComesBackUnpaid() throws Exception {
        // The button texts carry the store prices, so this also proves the prices came back from
        // the billing service. After the cancelled purchase both buttons remain, the magazine's
        // subscription status stays 0, and the first subscription product stays NotAvailable.
        launch(true);
        SubscriptionActivity screen = subscriptions();
        LinearLayout buttons = subscriptionButtons(screen);
        assertEquals(2, buttons.getChildCount());
        assertEquals("Monthly subscription - $1.99", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Yearly subscription - $19.99", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(0).performClick();
        finish(screen);
        assertEquals(0, publisher.getMagazine().getSubscriptionStatus());
        assertEquals(2, subscriptionButtons(screen).getChildCount());
        assertEquals(MCSubscriptionProductStatus.MCSubscriptionProductStatusNotAvailable,
                publisher.subscriptionProductAtIndex(0).getStatus());
    }

    // No billing service: Buy alerts billing_unavailable, and unpriced subscriptions are dropped
    @Test
    public void withoutBillingServiceBuySaysUnavailableAndNoSubscriptionIsListed() throws Exception {
        // With billing false, nothing answers the billing bind. The issue's status therefore never
        // leaves NotAvailable, and the subscriptions screen gets no priced products to make
        // buttons from.
        launch(false);
        buy("102");
        assertEquals(home.getString(R.string.billing_unavailable), alert());
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, publisher.issueWithIssueNo("102").getStatus());
        assertEquals(0, subscriptionButtons(subscriptions()).getChildCount());
    }

    // The test's approval: Buy makes the issue Purchased and the panel offers Download
    @Test
    public void approvedBuyMakesIssuePurchasedAndOffersDownload() throws Exception {
        launch(true);
        // approve is called before Buy, so the answer delivered by finish is a paid purchase. The
        // panel swaps Buy for Download.
        host.playStore.approve(SKU);
        ProductInfoView panel = buy("102");
        finish(home);
        assertEquals(MCProductStatus.MCProductStatusPurchased, publisher.issueWithIssueNo("102").getStatus());
        assertTrue(shown(panel, R.id.downloadButton));
        assertFalse(shown(panel, R.id.buyButton));
    }

    // An approved subscription subscribes the magazine and downloads the newest non-special issue
    @Test
    public void approvedSubscriptionSubscribesAndDownloadsNewestIssue() throws Exception {
        launch(true);
        // After the approved monthly subscription, the screen replaces its buttons with the
        // subscribed text, and issue 104 is downloaded. Issue 103 stays NotAvailable and issue
        // 101's panel hides Subscribe. Together these show that the subscription changed the
        // magazine, the newest issue and the panels, but not other issues' purchase status.
        host.playStore.approve(MONTHLY);
        SubscriptionActivity screen = subscriptions();
        subscriptionButtons(screen).getChildAt(0).performClick();
        finish(screen);
        // Looked up before waiting and kept final so the anonymous Callable can read it.
        final MCProduct newest = publisher.issueWithIssueNo("104");
        assertEquals(screen.getString(R.string.subscribed_successfully), alert());
        assertEquals(1, publisher.getMagazine().getSubscriptionStatus());
        assertEquals(screen.getString(R.string.you_are_subscribed),
                ((TextView) screen.findViewById(R.id.subscriptionTeaserTextView)).getText().toString());
        assertEquals(0, subscriptionButtons(screen).getChildCount());
        // The download finishes off the main thread and posts back, so a single idle is not
        // enough; idleUntil polls for up to 30 seconds.
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return newest.getStatus() == MCProductStatus.MCProductStatusAvailable;
            }
        });
        assertFalse(shown(openInfo("101"), R.id.subscribeButton));
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, publisher.issueWithIssueNo("103").getStatus());
    }

    // A SKU owned before start is restored as Purchased at catalogue load
    @Test
    public void skuOwnedBeforeStartIsPurchasedOnceCatalogueLoads() throws Exception {
        // approve and answerBuy run before launch, so the store already holds the SKU as owned
        // when the catalogue loads. The app marks issue 102 Purchased with no Buy click. Issue 103
        // staying NotAvailable shows that only the owned SKU is restored.
        host.playStore.approve(SKU);
        host.playStore.answerBuy(SKU);
        launch(true);
        assertEquals(MCProductStatus.MCProductStatusPurchased, publisher.issueWithIssueNo("102").getStatus());
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, publisher.issueWithIssueNo("103").getStatus());
    }

    // The store's item_already_owned / item_unavailable answers are alerts and change no status
    @Test
    public void storeRefusalsAreShownAndLeaveStatus() throws Exception {
        // The SKU is owned before Buy here. The store refuses with item_already_owned, and the
        // issue is not marked Purchased by that refusal.
        launch(true);
        host.playStore.approve(SKU);
        host.playStore.answerBuy(SKU);
        buy("102");
        assertEquals(home.getString(R.string.item_already_owned), alert());
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, publisher.issueWithIssueNo("102").getStatus());
        // A product built from JSON holding only a productId the store doesn't list is bought
        // directly through the home screen's billing helper, bypassing any panel. The store
        // answers with item_unavailable.
        new MCProduct(new JSONObject().put("productId", "unknown.sku"), home).purchase(home.getPlayStoreBillingHelper());
        assertEquals(home.getString(R.string.item_unavailable), alert());
    }
}
