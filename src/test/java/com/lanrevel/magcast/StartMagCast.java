/*
 * Prints a text snapshot of the home screen instead of asserting anything: the magazine name from
 * the shared publisher, every folder title in the spinner, one line per issue cell with its status
 * and badges, and whether the offline indicator is visible. The host is stopped in finally, so a
 * failure while reading the screen still shuts it down.
 */
package com.lanrevel.magcast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.IssueSmallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts MagCast on Robolectric, its Android host here: mvn -B test -Dtest=StartMagCast
@RunWith(RobolectricTestRunner.class)
public class StartMagCast {

    /**
     * Indexed by the product's status value, so the order must match the numeric MCProductStatus
     * constants; a status outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] STATUS = {"not available", "downloading", "downloaded", "purchased", "purchasing"};

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().start(true);
        try {
            HomeViewActivity home = AppHost.launchHome();
            MCPublisher publisher = MCPublisher.sharedPublisher(home);
            System.out.println("=== MagCast home screen ===");
            System.out.println("Magazine: " + publisher.getMagazine().getName());
            Spinner folderSelect = (Spinner) home.findViewById(R.id.folderSelect);
            SpinnerAdapter folders = folderSelect.getAdapter();
            StringBuilder choices = new StringBuilder();
            for (int i = 0; i < folders.getCount(); i++) {
                // getView with no recycled view builds each spinner row, whose R.id.title text is
                // taken as the folder name; every name after the first is preceded by " | ".
                View item = folders.getView(i, null, folderSelect);
                choices.append(i == 0 ? "" : " | ").append(((TextView) item.findViewById(R.id.title)).getText());
            }
            System.out.println("Folders: " + choices);
            LinearLayout issuesList = (LinearLayout) home.findViewById(R.id.issuesList);
            for (int i = 0; i < issuesList.getChildCount(); i++) {
                IssueSmallView cell = (IssueSmallView) issuesList.getChildAt(i);
                MCProduct product = cell.getProduct();
                System.out.println("Issue " + product.getIssueNo() + " \"" + product.getName() + "\": "
                        + STATUS[product.getStatus()]
                        + badge(cell, R.id.freeIssue, "free") + badge(cell, R.id.specialIssue, "special")
                        + badge(cell, R.id.privateIssue, "subscribers only"));
            }
            boolean offline = home.findViewById(R.id.offlineIndicator).getVisibility() == View.VISIBLE;
            System.out.println("Offline indicator: " + (offline ? "shown" : "hidden"));
        } finally {
            host.stop();
        }
    }

    /**
     * Only a VISIBLE badge adds text; INVISIBLE and GONE both give an empty string. For example, a
     * visible free badge appends " [free]" to the issue's line.
     */
    private static String badge(View cell, int id, String name) {
        return cell.findViewById(id).getVisibility() == View.VISIBLE ? " [" + name + "]" : "";
    }
}
