/*
 * Shows the magazine's subscription offers as one button per subscription product, or only a note
 * when the magazine is already subscribed. The list is built from the shared MCPublisher on create
 * and rebuilt on each MAGAZINE_STATUS_CHANGED broadcast, so a completed purchase replaces the
 * buttons with that note. The buttons hand their product to this activity's
 * PlayStoreBillingHelper, which binds on resume, receives the purchase result here and unbinds on
 * destroy.
 */
package com.lanrevel.magcast.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.constants.MCMagazineStatus;
import com.lanrevel.magcast.customInterfaces.BillingActivity;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.helpers.PlayStoreBillingHelper;
import com.lanrevel.magcast.models.MCMagazine;
import com.lanrevel.magcast.models.MCSubscriptionProduct;

// The magazine's subscriptions, each bought through the Play Store
public class SubscriptionActivity extends FragmentActivity implements BillingActivity {

    private PlayStoreBillingHelper playStoreBillingHelper;
    private TextView subscriptionTeaserTextView;
    private LinearLayout subscriptionsList;

    private BroadcastReceiver magazineStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status change may flip the subscribed state, so the whole list is rebuilt.
            showSubscriptions();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_view_activity);
        playStoreBillingHelper = new PlayStoreBillingHelper();
        subscriptionTeaserTextView = (TextView) findViewById(R.id.subscriptionTeaserTextView);
        subscriptionsList = (LinearLayout) findViewById(R.id.magazineListParent);
        LocalBroadcastManager.getInstance(this).registerReceiver(magazineStatusChangedReceiver,
                new IntentFilter(MCMagazine.MAGAZINE_STATUS_CHANGED));
        showSubscriptions();
    }

    private void showSubscriptions() {
        MCPublisher publisher = MCPublisher.sharedPublisher(this);
        MCMagazine magazine = publisher.getMagazine();
        // Cleared first so a rebuild doesn't add buttons on top of the old ones, and so a
        // subscribed magazine ends with an empty list.
        subscriptionsList.removeAllViews();
        if (magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusPurchased) {
            subscriptionTeaserTextView.setText(R.string.you_are_subscribed);
            return;
        }
        subscriptionTeaserTextView.setText(magazine.getTeaser());
        for (int i = 0; i < publisher.numberOfSubscriptionProducts(); i++) {
            // final so each button's listener keeps its own product, not the last one of the loop.
            final MCSubscriptionProduct subscriptionProduct = publisher.subscriptionProductAtIndex(i);
            Button button = new Button(this);
            // The label joins the name and the store price, e.g. name "Yearly" with price "4.99"
            // gives "Yearly - 4.99". While the store has given no price (null), the free text is
            // shown in its place.
            button.setText(subscriptionProduct.getName() + " - "
                    + (subscriptionProduct.isHasPrice() ? subscriptionProduct.getPrice() : getString(R.string.free)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscriptionProduct.purchase(playStoreBillingHelper);
                }
            });
            subscriptionsList.addView(button);
        }
    }

    @Override
    public PlayStoreBillingHelper getPlayStoreBillingHelper() {
        return playStoreBillingHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PlayStoreBillingHelper.PURCHASE_REQUEST_CODE) {
            playStoreBillingHelper.parseResponseFromPlayStore(resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call binds the billing service. The context must be this activity, since the
        // helper starts the purchase screen from it.
        playStoreBillingHelper.setContext(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(magazineStatusChangedReceiver);
        playStoreBillingHelper.stopService();
        super.onDestroy();
    }
}
