/*
 * Checks what the app loads from the publisher server: the catalogue's issues, subscriptions and
 * resources, and the device registration for push. It also covers the fallback to the cached
 * catalogue when the server is down, and the flag that tells whether a reload changed the issue
 * list. Each test builds and starts its own AppHost, which the @After method stops. The
 * TemporaryFolder rule gives a test a fresh folder when it needs server data it can modify.
 */
package com.lanrevel.magcast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.helpers.GCMHelper;
import com.lanrevel.magcast.helpers.MCPublisher;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Issue 105 is unavailable in the server data and is dropped, leaving four issues with 104
     * first. subscriptionProductWithMagsubNo looks a subscription up by its number, not by its
     * position in the list.
     */
    @Test
    public void loadsTheAvailableIssuesSubscriptionsAndResources() throws Exception {
        host = new AppHost().start(true);
        MCPublisher publisher = MCPublisher.sharedPublisher(AppHost.launchHome());
        assertTrue(publisher.isOnline());
        assertEquals("Harbour Lights", publisher.getMagazine().getName());
        assertEquals(4, publisher.numberOfIssues());
        assertEquals("104", publisher.issueAtIndex(0).getIssueNo());
        assertNull("an unavailable issue is dropped", publisher.issueWithIssueNo("105"));
        assertEquals(2, publisher.numberOfSubscriptionProducts());
        assertEquals("$1.99", publisher.subscriptionProductWithMagsubNo(1).getPrice());
        assertEquals("Reader's guide", publisher.resourceAtIndex(0).getTitle());
    }

    @Test
    public void registersTheDeviceTokenThatTheSettingsShow() throws Exception {
        // Registration is sent in the background after launch, so the test polls the server's
        // recorded devices. The first device must carry the token, magazine id and device id the
        // app reports, and the settings text must show the same token.
        host = new AppHost().start(true);
        HomeViewActivity home = AppHost.launchHome();
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !host.server.getDevices().isEmpty();
            }
        });
        Map<String, String> device = host.server.getDevices().get(0);
        String token = GCMHelper.getSharedHelper().getRegistrationId();
        assertTrue(token.length() > 0);
        assertEquals(token, device.get("deviceToken"));
        assertEquals("848", device.get("magazineId"));
        assertEquals(MCPublisher.sharedPublisher(home).getDeviceId(), device.get("deviceId"));
        assertEquals(token, ((TextView) home.findViewById(R.id.deviceTokenTextView)).getText().toString());
    }

    @Test
    public void showsTheCachedIssuesOfflineWhenTheServerIsDown() throws Exception {
        // The first launch fills the cache. The server is then stopped and only the publisher
        // singleton is reset, so the second launch cannot reach the server and builds its four
        // cells from the cache with the offline indicator shown. launchHome still returns, because
        // its wait is also met by a cached catalogue.
        host = new AppHost().start(true);
        AppHost.launchHome();
        host.stop();
        AppHost.reset(MCPublisher.class, "sharedPublisher");
        HomeViewActivity home = AppHost.launchHome();
        assertFalse(MCPublisher.sharedPublisher(home).isOnline());
        assertEquals(View.VISIBLE, home.findViewById(R.id.offlineIndicator).getVisibility());
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.issuesList)).getChildCount());
    }

    @Test
    public void reportsWhetherAReloadChangedTheIssues() throws Exception {
        // The stub data is copied to a temporary folder so this test can rewrite an issue file
        // without touching the shared stubs. The first load counts as changed because there was no
        // earlier list, and an identical reload does not. Renaming issue 102 on disk makes the
        // next reload report a change and pick up the new name.
        File data = temp.newFolder("data");
        copy(new File("stubs/data").toPath(), data.toPath());
        host = new AppHost(data).start(true);
        HomeViewActivity home = AppHost.launchHome();
        MCPublisher publisher = MCPublisher.sharedPublisher(home);
        assertTrue("new issues", publisher.isIssuesListChanged());
        reload(publisher, home);
        assertFalse("same issues", publisher.isIssuesListChanged());
        Path issue = data.toPath().resolve("issues/102/issue.json");
        Files.write(issue, new String(Files.readAllBytes(issue), "UTF-8").replace("Summer Issue", "Summer Special").getBytes("UTF-8"));
        reload(publisher, home);
        assertTrue("a renamed issue", publisher.isIssuesListChanged());
        assertEquals("Summer Special", publisher.issueWithIssueNo("102").getName());
    }

    /**
     * requestProductsFromServer works in the background; the wait ends once the publisher reports
     * isReady.
     */
    private static void reload(final MCPublisher publisher, HomeViewActivity home) {
        publisher.requestProductsFromServer(home.getPlayStoreBillingHelper());
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return publisher.isReady();
            }
        });
    }

    /**
     * Files.walk visits a directory before its contents, so each parent is created before files
     * are copied into it, and relativize keeps the tree's layout under the target. Files.copy
     * throws if a target file already exists, so the target should start empty.
     */
    private static void copy(final Path from, final Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }
}
