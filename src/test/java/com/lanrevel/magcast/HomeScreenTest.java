/*
 * Checks the home screen's views against the stub catalogue: the issue cells and their badges, and
 * the folder spinner and its filtering. It also checks the info panel with its summary and
 * full-screen video, and the settings panel with its support and affiliate links. @Before starts a
 * fresh AppHost with billing and launches home for each test. A test that needs other data stops
 * that host and starts its own, which @After then stops. The helpers turn cells and folders into
 * comma-joined strings, so one assertion compares a whole list.
 */
package com.lanrevel.magcast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.helpers.GCMHelper;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.IssueSmallView;
import com.lanrevel.magcast.views.ProductInfoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppHost host;
    private HomeViewActivity home;

    @Before
    public void launch() throws Exception {
        host = new AppHost().start(true);
        home = AppHost.launchHome();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void cellsShowEachIssueWithItsBadges() {
        // Cells run newest first. Each cell gives its issue number followed by whichever badges
        // are visible with an image, in the order free, special, private.
        assertEquals("104 private, 103 special, 102, 101 free", cells());
    }

    @Test
    public void eachFolderShowsJustItsIssues() {
        // Folder positions are 0 All, 1 Special, 2 Private issues, 3 Downloads. Downloads is empty
        // because nothing has been downloaded after a fresh launch.
        assertEquals("All, Special, Private issues, Downloads", folders());
        assertEquals("103 special", cellsInFolder(1));
        assertEquals("104 private", cellsInFolder(2));
        assertEquals("", cellsInFolder(3));
    }

    @Test
    public void foldersOfferOnlyTheKindsOfIssuesThatExist() throws Exception {
        // The default host is stopped first. A data folder is then made of symbolic links to just
        // the store, the magazine and issues 101 and 104, so no special issue exists. The Special
        // folder is left out, and position 1 becomes Private issues.
        host.stop();
        File data = temp.newFolder("data");
        new File(data, "issues").mkdir();
        for (String name : new String[]{"store.json", "magazine.json", "issues/101", "issues/104"}) {
            java.nio.file.Files.createSymbolicLink(new File(data, name).toPath(), new File("stubs/data", name).getAbsoluteFile().toPath());
        }
        host = new AppHost(data).start(true);
        home = AppHost.launchHome();
        assertEquals("All, Private issues, Downloads", folders());
        assertEquals("104 private", cellsInFolder(1));
    }

    @Test
    public void infoPanelShowsTheIssueAndClosesAgain() {
        // Cell 2 holds issue 102 in the default order. The cell is tapped through
        // dispatchTouchEvent rather than performClick, so its own touch handling is exercised. The
        // cell's cover stays disabled while the panel is open and is enabled again on close.
        IssueSmallView cell = cell(2);
        AppHost.tap(cell, cell.findViewById(R.id.infomag));
        ViewGroup mainContainer = (ViewGroup) home.findViewById(R.id.mainContainer);
        ProductInfoView panel = (ProductInfoView) mainContainer.getChildAt(mainContainer.getChildCount() - 1);
        // The panel loads its summary as HTML into a WebView. The loaded data must contain the
        // first line of the product's summary and a video element.
        String summary = shadowOf((android.webkit.WebView) panel.findViewById(R.id.productSummary)).getLastLoadData().data;
        assertTrue(summary.contains(cell.getProduct().getSummary().split("\n")[0]));
        assertTrue(summary.contains("<video"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.buyButton).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.downloadButton).getVisibility());
        assertFalse(cell.findViewById(R.id.coverImageView).isEnabled());
        panel.findViewById(R.id.closeButton).performClick();
        assertEquals(-1, mainContainer.indexOfChild(panel));
        assertTrue(cell.findViewById(R.id.coverImageView).isEnabled());
    }

    // A cell made by the plain constructor opens its info panel, and follows its issue after a move
    @Test
    public void plainCellOpensInfoAndFollowsItsIssueWhenMoved() {
        // The cell is built with the one-argument constructor and added to the list before
        // setProduct. Removing and re-adding it detaches and reattaches the view. The later
        // purchase must still reach this cell and show its activity indicator while the status is
        // Purchasing.
        LinearLayout list = (LinearLayout) home.findViewById(R.id.issuesList);
        MCProduct product = cell(2).getProduct();
        IssueSmallView cell = new IssueSmallView(home);
        list.addView(cell);
        cell.setProduct(product);
        cell.findViewById(R.id.infomag).performClick();
        ViewGroup mainContainer = (ViewGroup) home.findViewById(R.id.mainContainer);
        assertTrue(mainContainer.getChildAt(mainContainer.getChildCount() - 1) instanceof ProductInfoView);
        list.removeView(cell);
        list.addView(cell);
        product.purchase(home.getPlayStoreBillingHelper());
        AppHost.idle();
        assertEquals(MCProductStatus.MCProductStatusPurchasing, product.getStatus());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.activityIndicator).getVisibility());
    }

    @Test
    public void summaryVideoPlaysFullScreenUntilBack() {
        // onShowCustomView is called directly on the WebView's chrome client, as the WebView would
        // when its video goes full screen. The video view moves into videoPresentationContainer
        // and the panel is hidden. Back is consumed by the activity, which restores the panel,
        // empties and hides the container, and calls the callback so the WebView learns the custom
        // view is gone.
        cell(2).findViewById(R.id.infomag).performClick();
        ViewGroup mainContainer = (ViewGroup) home.findViewById(R.id.mainContainer);
        View panel = mainContainer.getChildAt(mainContainer.getChildCount() - 1);
        android.webkit.WebView summary = (android.webkit.WebView) panel.findViewById(R.id.productSummary);
        // An array, so the anonymous callback can set the flag that the test reads afterwards.
        final boolean[] hidden = {false};
        View video = new View(home);
        shadowOf(summary).getWebChromeClient().onShowCustomView(video, new android.webkit.WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        ViewGroup container = (ViewGroup) home.findViewById(R.id.videoPresentationContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(container, video.getParent());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertTrue(home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(hidden[0]);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void settingsButtonOpensThePanel() {
        // The settings panel is collapsed with a height of 0 and opened by switching its height to
        // WRAP_CONTENT.
        View settingsView = home.findViewById(R.id.settingsView);
        assertEquals(0, settingsView.getLayoutParams().height);
        home.findViewById(R.id.settingsButton).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, settingsView.getLayoutParams().height);
        assertEquals(GCMHelper.getSharedHelper().getRegistrationId(), text(R.id.deviceTokenTextView));
        assertEquals("Harbour Lights", text(R.id.magazineTitleTextView));
        assertTrue(text(R.id.summaryTextView).length() > 0);
        assertEquals("v1.0", text(R.id.versionTextView));
    }

    @Test
    public void needHelpWritesToSupport() {
        // The support link opens a chooser wrapping an ACTION_SEND mail. Its body carries the
        // version and the current registration token.
        home.findViewById(R.id.needHelpTextView).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@harbourlights.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Version: 1.0\nDevice token: " + GCMHelper.getSharedHelper().getRegistrationId(),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void poweredByOpensTheAffiliateLink() {
        // The exact affiliate address, referral part included, must be opened with ACTION_VIEW.
        home.findViewById(R.id.poweredByTextView).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.magcasting.co/partnerid.php?ref=hl-2031", link.getDataString());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Reads each entry's title by asking the adapter for its view, since the spinner's items are
     * not child views until they are shown.
     */
    private String folders() {
        Spinner folderSelect = (Spinner) home.findViewById(R.id.folderSelect);
        SpinnerAdapter adapter = folderSelect.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, folderSelect).findViewById(R.id.title)).getText().toString());
        }
        return String.join(", ", titles);
    }

    /**
     * Calls the selection listener directly instead of selecting the spinner item, so the filter
     * applies at once without a layout pass. It then reads the rebuilt list.
     */
    private String cellsInFolder(int position) {
        Spinner folderSelect = (Spinner) home.findViewById(R.id.folderSelect);
        folderSelect.getOnItemSelectedListener().onItemSelected(folderSelect, null, position, 0);
        return cells();
    }

    private IssueSmallView cell(int index) {
        return (IssueSmallView) ((LinearLayout) home.findViewById(R.id.issuesList)).getChildAt(index);
    }

    private String cells() {
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < ((LinearLayout) home.findViewById(R.id.issuesList)).getChildCount(); i++) {
            IssueSmallView cell = cell(i);
            cells.add(cell.getProduct().getIssueNo() + badge(cell, R.id.freeIssue, " free")
                    + badge(cell, R.id.specialIssue, " special") + badge(cell, R.id.privateIssue, " private"));
        }
        return String.join(", ", cells);
    }

    /**
     * A badge counts only when it is visible and holds an image, so a visible but empty ImageView
     * adds nothing.
     */
    private static String badge(View cell, int id, String name) {
        ImageView badge = (ImageView) cell.findViewById(id);
        return badge.getVisibility() == View.VISIBLE && badge.getDrawable() != null ? name : "";
    }
}
