/*
 * Lists the magazine's issues as IssueSmallView rows, filtered by the folder chosen in a spinner,
 * and keeps them in step with MCPublisher through local broadcasts. onCreate registers the
 * receiver and then asks the publisher for the products. A publisher update or failure rebuilds
 * the folder list and the issue list and shows or hides the offline indicator, while a magazine
 * status change only refreshes the rows in place. The activity owns one PlayStoreBillingHelper: it
 * binds it on resume, forwards purchase results to it and unbinds it on destroy.
 */
package com.lanrevel.magcast.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.adapters.FolderSelectAdapter;
import com.lanrevel.magcast.constants.FoldersTypes;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.customInterfaces.BillingActivity;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.helpers.MCServicesHelper;
import com.lanrevel.magcast.helpers.PlayStoreBillingHelper;
import com.lanrevel.magcast.helpers.PlayWebViewVideoHelper;
import com.lanrevel.magcast.models.MCMagazine;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.views.BottomBarView;
import com.lanrevel.magcast.views.IssueSmallView;

// The home screen: the magazine's issues, by folder
public class HomeViewActivity extends FragmentActivity implements BillingActivity {

    private MCPublisher publisher;
    private PlayStoreBillingHelper playStoreBillingHelper;
    private PlayWebViewVideoHelper playVideoHelper;
    private Spinner folderSelect;
    private LinearLayout issuesList;
    private View offlineIndicator;
    /**
     * Compared against FoldersTypes constants in showIssues; it is set from the spinner and reset
     * to ALL on each publisher broadcast.
     */
    private int folder = FoldersTypes.ALL;

    private BroadcastReceiver publisherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MCMagazine.MAGAZINE_STATUS_CHANGED.equals(intent.getAction())) {
                // The cast holds because showIssues adds nothing but IssueSmallView rows to
                // issuesList.
                for (int i = 0; i < issuesList.getChildCount(); i++) {
                    ((IssueSmallView) issuesList.getChildAt(i)).productStatusUpdated();
                }
                return;
            }
            if (MCPublisher.PUBLISHER_DID_UPDATE.equals(intent.getAction())) {
                MCServicesHelper.getInstance().startServicesAtMainActivityOnReady(HomeViewActivity.this);
                offlineIndicator.setVisibility(View.GONE);
            } else {
                offlineIndicator.setVisibility(View.VISIBLE);
            }
            // The folders on offer can change with the issue list. So the spinner gets a fresh
            // adapter and the folder goes back to ALL before the rows are rebuilt.
            folder = FoldersTypes.ALL;
            folderSelect.setAdapter(new FolderSelectAdapter(HomeViewActivity.this));
            showIssues();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publisher = MCPublisher.sharedPublisher(this);
        playStoreBillingHelper = new PlayStoreBillingHelper();
        playVideoHelper = new PlayWebViewVideoHelper();
        setContentView(R.layout.home_view_activity);

        folderSelect = (Spinner) findViewById(R.id.folderSelect);
        issuesList = (LinearLayout) findViewById(R.id.issuesList);
        offlineIndicator = findViewById(R.id.offlineIndicator);
        ((BottomBarView) findViewById(R.id.bottomBar)).setParentActivity(this);
        folderSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                folder = folderAtPosition(position);
                showIssues();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter(MCPublisher.PUBLISHER_DID_UPDATE);
        filter.addAction(MCPublisher.PUBLISHER_FAILED_TO_UPDATE);
        filter.addAction(MCMagazine.MAGAZINE_STATUS_CHANGED);
        // Registered before requestProductsFromServer, so no answer to that request can arrive
        // before the receiver is in place.
        broadCastManager.registerReceiver(publisherReceiver, filter);
        publisher.setBroadCastManager(broadCastManager);
        publisher.requestProductsFromServer(playStoreBillingHelper);
    }

    /*
     * The folder at a spinner position, as FolderSelectAdapter shows it there.
     */
    private int folderAtPosition(int position) {
        // Each folder the adapter leaves out shifts the later positions down by one, so each
        // skipped folder is added back. Example: with no special issues but some subscribers-only
        // ones, position 1 passes the first test and becomes 2, then stays 2. With neither kind,
        // position 1 becomes 2 and then 3.
        int pos = position;
        if (1 <= pos && !publisher.hasSpecialIssues()) {
            pos++;
        }
        if (2 <= pos && !publisher.hasSubscribersOnlyIssues()) {
            pos++;
        }
        return pos;
    }

    private void showIssues() {
        // The list is rebuilt from scratch on each call, in the publisher's issue order.
        issuesList.removeAllViews();
        for (int i = 0; i < publisher.numberOfIssues(); i++) {
            MCProduct product = publisher.issueAtIndex(i);
            // The downloads folder keeps only issues whose content is on disk (status Available).
            // Any folder value not tested here, ALL among them, keeps every issue.
            if ((folder == FoldersTypes.SPECIAL && !product.isSpecial())
                    || (folder == FoldersTypes.SUBSCRIBERS_ONLY && !product.isSubscribersOnly())
                    || (folder == FoldersTypes.DOWNLOADS && product.getStatus() != MCProductStatus.MCProductStatusAvailable)) {
                continue;
            }
            issuesList.addView(new IssueSmallView(product, this));
        }
    }

    @Override
    public PlayStoreBillingHelper getPlayStoreBillingHelper() {
        return playStoreBillingHelper;
    }

    public PlayWebViewVideoHelper getPlayVideoHelper() {
        return playVideoHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PlayStoreBillingHelper.PURCHASE_REQUEST_CODE) {
            // The billing helper launched the purchase screen from this activity, so its answer
            // arrives here.
            playStoreBillingHelper.parseResponseFromPlayStore(resultCode, data);
        } else if (requestCode == BasePreviewActivity.RESULT_CODE && resultCode == RESULT_OK) {
            // a reader asks for the issue in its other version
            MCProduct product = publisher.issueWithIssueNo(data.getStringExtra("issueNo"));
            // null when the issue number is no longer among the publisher's issues. The display
            // type falls back to the issue's own.
            if (product != null) {
                product.view(this, data.getIntExtra("displayType", product.getDisplayType()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call binds the billing service; later calls only point the helper at this
        // activity again.
        playStoreBillingHelper.setContext(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video helper gets the key first; when it consumes the key, the activity's default
        // handling is skipped.
        if (playVideoHelper.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and onResume set up: the receiver registration and the billing
        // service binding.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publisherReceiver);
        playStoreBillingHelper.stopService();
        super.onDestroy();
    }
}
