/*
 * Drives the home screen through an issue's life on the device under Robolectric. Each test gets a
 * fresh AppHost and home activity, finds an issue's cell in the issues list by issue number, and
 * opens its info panel. It then clicks the panel's buttons and waits for the product's status
 * before checking buttons, files on disk and dialogs. The helpers build on one another: cell finds
 * a row, openPanel clicks inside it and picks out the panel, tap insists the button is usable
 * first, and download chains these with waitFor so an issue ends up downloaded with its panel
 * closed.
 */
package com.lanrevel.magcast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanrevel.magcast.activities.BasePreviewActivity;
import com.lanrevel.magcast.activities.FullVersionActivity;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.IssueSmallView;
import com.lanrevel.magcast.views.ProductInfoView;
import com.sytania.ieibdifidchjg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The life of an issue on the device: download, open, archive, and the downloads that must not happen
@RunWith(RobolectricTestRunner.class)
public class IssueLifecycleTest {

    private AppHost host;
    private HomeViewActivity home;

    /**
     * Runs before every test, so no test sees the host, downloads or activity of another; tearDown
     * stops the host after each one.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost().start(true);
        home = AppHost.launchHome();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private LinearLayout list() {
        return (LinearLayout) home.findViewById(R.id.issuesList);
    }

    /**
     * Casts every child of the list to IssueSmallView, so a child of another type fails with
     * ClassCastException; an issue number that no cell shows fails the test with an AssertionError
     * instead of returning null.
     */
    private IssueSmallView cell(String issueNo) {
        for (int i = 0; i < list().getChildCount(); i++) {
            IssueSmallView cell = (IssueSmallView) list().getChildAt(i);
            if (cell.getProduct().getIssueNo().equals(issueNo)) {
                return cell;
            }
        }
        throw new AssertionError("no issue " + issueNo);
    }

    /**
     * viaId is the view inside the cell to click (R.id.coverImageView or R.id.infomag in these
     * tests). No idle step runs between the click and the search, so the panel must be attached
     * during the click itself. Only direct children of the main container are searched, and the
     * first ProductInfoView wins.
     */
    private ProductInfoView openPanel(String issueNo, int viaId) {
        cell(issueNo).findViewById(viaId).performClick();
        ViewGroup main = (ViewGroup) home.findViewById(R.id.mainContainer);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof ProductInfoView) {
                return (ProductInfoView) main.getChildAt(i);
            }
        }
        throw new AssertionError("no info panel for " + issueNo);
    }

    /**
     * A view counts as shown only when it is both VISIBLE and enabled: an INVISIBLE or GONE view
     * gives false, and so does a visible but disabled one.
     */
    private static boolean shown(View panel, int id) {
        View view = panel.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    /**
     * Asserting first makes a test fail at the tap itself, instead of clicking a hidden or
     * disabled button and failing later on a status that never changes.
     */
    private static void tap(View panel, int id) {
        assertTrue(shown(panel, id));
        panel.findViewById(id).performClick();
    }

    /**
     * AppHost.idleUntil is given a condition that compares the product's status with the wanted
     * one. The extra AppHost.idle afterwards gives work posted in reaction to the change a chance
     * to run before the caller inspects the panel.
     */
    private static void waitFor(final MCProduct product, final int status) {
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return product.getStatus() == status;
            }
        });
        AppHost.idle();
    }

    /**
     * Leaves the issue Available with its panel closed. It returns the product that the cell holds
     * after closing, which is the object the callers' later status checks are made on.
     */
    private MCProduct download(String issueNo) {
        ProductInfoView panel = openPanel(issueNo, R.id.infomag);
        tap(panel, R.id.downloadButton);
        waitFor(cell(issueNo).getProduct(), MCProductStatus.MCProductStatusAvailable);
        panel.findViewById(R.id.closeButton).performClick();
        return cell(issueNo).getProduct();
    }

    /**
     * Message text of the last AlertDialog shown in this test; callers compare it with a string
     * resource rather than checking the dialog's type.
     */
    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void downloadsAFreeIssueFromItsPanelIntoTheDownloadsFolder() {
        MCProduct spring = cell("101").getProduct();
        ProductInfoView panel = openPanel("101", R.id.coverImageView);
        // A cover click on an issue that is not yet downloaded must open the panel and start no
        // reader; the View button only appears once the download completes.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(shown(panel, R.id.viewButton));
        tap(panel, R.id.downloadButton);
        waitFor(spring, MCProductStatus.MCProductStatusAvailable);
        assertTrue(shown(panel, R.id.viewButton) && shown(panel, R.id.archiveButton));
        assertFalse(shown(panel, R.id.downloadButton) || shown(panel, R.id.buyButton));
        // The download counts only once page003.html is unpacked under the product's destination
        // path and no issue101.zip is left in the cache directory.
        assertTrue(new File(spring.getDestinationPath(), "issue101/page003.html").isFile());
        assertFalse(new File(home.getCacheDir(), "issue101.zip").exists());
        // After closing the panel, the folder at spinner position 3 must list issue 101 alone once
        // the looper idles. That cell must hold the very same MCProduct instance that was
        // downloaded, not an equal copy.
        panel.findViewById(R.id.closeButton).performClick();
        ((Spinner) home.findViewById(R.id.folderSelect)).setSelection(3);
        AppHost.idle();
        assertEquals(1, list().getChildCount());
        assertSame(spring, cell("101").getProduct());
    }

    @Test
    public void tappingADownloadedCoverOpensTheIssueInItsReader() {
        download("101");
        cell("101").findViewById(R.id.coverImageView).performClick();
        // A downloaded cover starts the reader for a result with BasePreviewActivity.RESULT_CODE
        // as the request code. Robolectric only records that intent, so the test builds
        // FullVersionActivity from it by hand to check the reader's product and page count.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FullVersionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BasePreviewActivity.RESULT_CODE, started.requestCode);
        FullVersionActivity reader = Robolectric.buildActivity(FullVersionActivity.class, started.intent).setup().get();
        assertEquals("101", reader.getProduct().getIssueNo());
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.contentView)).getAdapter().getCount());
    }

    @Test
    public void viewOpensTheReaderOfTheDisplayType() {
        StringBuilder readers = new StringBuilder();
        // Each product's view() starts a reader for a result, and the reader class follows the
        // issue's display type: 101 is FULL, 103 is TEXT and 102 is ALL, where ALL still opens the
        // full version.
        for (String issueNo : new String[]{"101", "103", "102"}) {
            cell(issueNo).getProduct().view(home);
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(issueNo, started.intent.getStringExtra("issueNo"));
            readers.append(started.intent.getComponent().getShortClassName()).append(' ');
        }
        // The short class name still carries the activities package here, so replace strips it,
        // e.g. com.lanrevel.magcast.activities.FullVersionActivity becomes .FullVersionActivity.
        // The trailing space comes from the append after each name.
        assertEquals("FULL, TEXT, ALL", ".FullVersionActivity .TextVersionActivity .FullVersionActivity ",
                readers.toString().replace("com.lanrevel.magcast.activities", ""));
    }

    @Test
    public void archiveAsksFirstThenRemovesTheIssue() {
        MCProduct spring = download("101");
        ProductInfoView panel = openPanel("101", R.id.infomag);
        tap(panel, R.id.archiveButton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.archive_alert_text), latestDialogMessage());
        // The negative answer must change nothing, so the issue stays Available. Only the positive
        // answer turns it back to Purchased and deletes its destination path, and the panel then
        // offers Download again in place of View and Archive.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(MCProductStatus.MCProductStatusAvailable, spring.getStatus());
        tap(panel, R.id.archiveButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(MCProductStatus.MCProductStatusPurchased, spring.getStatus());
        assertFalse(new File(spring.getDestinationPath()).exists());
        assertTrue(shown(panel, R.id.downloadButton));
        assertFalse(shown(panel, R.id.viewButton) || shown(panel, R.id.archiveButton));
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheDownloadAgain() {
        MCProduct spring = cell("101").getProduct();
        ProductInfoView panel = openPanel("101", R.id.infomag);
        // With the server stopped, the download must fail. The test waits for the first alert
        // rather than for a status, because the status expected afterwards is Purchased, not a new
        // one.
        host.server.stop();
        tap(panel, R.id.downloadButton);
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(home.getString(R.string.cant_get_issue_from_server), latestDialogMessage());
        assertEquals(MCProductStatus.MCProductStatusPurchased, spring.getStatus());
        assertTrue(shown(panel, R.id.downloadButton));
    }

    @Test
    public void unpaidIssuesCannotBeDownloaded() {
        // Issue 104's panel shows an enabled Download button, but tapping it brings up the
        // subscriber alert, leaves the status NotAvailable and writes nothing to the destination
        // path. Issue 102 instead offers Buy alone.
        ProductInfoView members = openPanel("104", R.id.infomag);
        tap(members, R.id.downloadButton);
        AppHost.idle();
        assertEquals(home.getString(R.string.you_should_be_active_subscriber_to_download), latestDialogMessage());
        MCProduct product = cell("104").getProduct();
        assertEquals(MCProductStatus.MCProductStatusNotAvailable, product.getStatus());
        assertFalse(new File(product.getDestinationPath()).exists());
        members.findViewById(R.id.closeButton).performClick();
        ProductInfoView summer = openPanel("102", R.id.infomag);
        assertTrue(shown(summer, R.id.buyButton));
        assertFalse(shown(summer, R.id.downloadButton) || shown(summer, R.id.viewButton));
    }
}
