/*
 * Talks to the Play Store's in-app billing service over a bound AIDL interface. It fetches prices
 * for issues and subscriptions, lists owned items to restore them, and runs a purchase from buy
 * intent to result. setContext must come first, since it binds the service and supplies the
 * context that every call uses; stopService unbinds it. Price and restore calls wait on a latch
 * for the connection, while purchase uses whatever connection exists at that moment. Purchases are
 * matched back to MCPublisher's issues and subscription products by product id.
 */
package com.lanrevel.magcast.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.models.MCBaseProduct;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.models.MCSubscriptionProduct;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

// Prices, purchases and restore through the Play Store's in-app billing service (API 3)
public class PlayStoreBillingHelper {

    private static final int API_VERSION = 3;
    /**
     * Request code of the purchase screen; the activities' onActivityResult hand results carrying
     * it to parseResponseFromPlayStore.
     */
    public static final int PURCHASE_REQUEST_CODE = 1001;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private Context context;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Opened once, either by the connection or by a failed bind, so waiting calls don't sit out
     * the whole timeout when binding fails.
     */
    private final CountDownLatch serviceReady = new CountDownLatch(1);
    /**
     * The product whose purchase screen is open, kept so a cancelled purchase can take back its
     * Purchasing status.
     */
    private MCBaseProduct productInPurchase;

    /*
     * The activity in front; binds the billing service the first time.
     */
    public void setContext(Context context) {
        // Replaced on every call, so dialogs and the purchase screen use the latest activity. It
        // must be an Activity for purchase to work.
        this.context = context;
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    service = IInAppBillingService.Stub.asInterface(binder);
                    serviceReady.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    service = null;
                }
            };
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // When the store can't be bound, onServiceConnected never runs, so the latch is opened
            // here and waiters get null at once.
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                serviceReady.countDown();
            }
        }
    }

    public void stopService() {
        // Without a binding there is nothing to undo, and context may still be null.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
            service = null;
        }
    }

    /*
     * The service, once it has connected (or failed to): for the publisher's thread, never the main thread.
     */
    private IInAppBillingService connectedService() {
        try {
            // Waits at most ten seconds. After a timeout or an interruption, service may still be
            // null, which callers treat as billing being unavailable.
            serviceReady.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return service;
    }

    /*
     * Puts the store's price on each issue ("inapp") and subscription ("subs").
     */
    public void retrieveProductsFromStore(ArrayList<MCProduct> products, ArrayList<MCSubscriptionProduct> subscriptionProducts) {
        retrievePrices("inapp", products);
        retrievePrices("subs", subscriptionProducts);
    }

    private void retrievePrices(String type, ArrayList<? extends MCBaseProduct> products) {
        IInAppBillingService billingService = connectedService();
        // Without a service or products, no query is sent and prices stay as they were.
        if (billingService == null || products == null || products.isEmpty()) {
            return;
        }
        ArrayList<String> skus = new ArrayList<String>();
        for (MCBaseProduct product : products) {
            skus.add(product.getProductId());
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        try {
            Bundle skuDetails = billingService.getSkuDetails(API_VERSION, context.getPackageName(), type, query);
            if (skuDetails.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
                return;
            }
            // Each detail is matched to products by id, so products with duplicate ids all get the
            // price. Products the store doesn't list keep their old price, which is null if none
            // was ever set.
            for (String detailsJSON : skuDetails.getStringArrayList("DETAILS_LIST")) {
                JSONObject details = new JSONObject(detailsJSON);
                for (MCBaseProduct product : products) {
                    if (product.getProductId().equals(details.getString("productId"))) {
                        product.setPrice(details.getString("price"));
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Marks purchased each issue and subscription the user owns in the store.
     */
    public void restorePurchases() {
        MCPublisher publisher = MCPublisher.sharedPublisher(context);
        // Items the store says are owned but the publisher doesn't know are skipped.
        for (String sku : ownedSkus("inapp")) {
            MCProduct product = publisher.issueWithProductId(sku);
            if (product != null) {
                product.setPurchased();
            }
        }
        for (String sku : ownedSkus("subs")) {
            MCSubscriptionProduct subscriptionProduct = publisher.subscriptionProductWithProductId(sku);
            if (subscriptionProduct != null) {
                subscriptionProduct.setPurchased();
            }
        }
    }

    private ArrayList<String> ownedSkus(String type) {
        IInAppBillingService billingService = connectedService();
        if (billingService != null) {
            try {
                Bundle purchases = billingService.getPurchases(API_VERSION, context.getPackageName(), type, null);
                if (purchases.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                    return purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // An empty list on any failure makes restore mark nothing instead of failing.
        return new ArrayList<String>();
    }

    /*
     * Opens the store's purchase screen for the product; its answer comes to parseResponseFromPlayStore.
     */
    public void purchase(MCBaseProduct product) {
        // No waiting here: before the service has connected, the user gets billing_unavailable.
        if (service == null) {
            showError(R.string.billing_unavailable);
            return;
        }
        String type = product instanceof MCSubscriptionProduct ? "subs" : "inapp";
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), product.getProductId(), type, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The product is remembered and marked Purchasing only once a buy intent exists,
                // so the error branches leave its status alone.
                productInPurchase = product;
                product.setPurchasing(true);
                ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
                        new Intent(), 0, 0, 0);
            } else if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                showError(R.string.item_already_owned);
            } else if (response == BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE) {
                showError(R.string.item_unavailable);
            } else {
                showError(R.string.cant_start_purchase_process);
            }
        } catch (RemoteException e) {
            showError(R.string.cant_start_purchase_process);
        } catch (IntentSender.SendIntentException e) {
            // The purchase screen never opened, so the marks set above are taken back.
            productInPurchase = null;
            product.setPurchasing(false);
            showError(R.string.cant_start_purchase_process);
        }
    }

    /*
     * The store's answer to a purchase: paid makes the product purchased, else its earlier status comes back.
     */
    public void parseResponseFromPlayStore(int resultCode, Intent data) {
        MCBaseProduct product = productInPurchase;
        // Cleared at once so a later result can't act on this product again.
        productInPurchase = null;
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A purchase counts only with RESULT_OK, purchase data present and a response code of 0; a
        // missing RESPONSE_CODE extra is read as 0. The product id comes from the purchase data,
        // not from productInPurchase.
        if (resultCode == Activity.RESULT_OK && purchaseData != null
                && data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchased(new JSONObject(purchaseData).getString("productId"));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on a cancel, a failure or a JSON error. For an issue, setPurchasing(false) lets
        // getStatus fall back to the disk and ownership.
        if (product != null) {
            product.setPurchasing(false);
        }
    }

    private void purchased(String sku) {
        MCPublisher publisher = MCPublisher.sharedPublisher(context);
        MCProduct product = publisher.issueWithProductId(sku);
        if (product != null) {
            product.setPurchased();
            MCAnalyticsHelper.logPurchase(product, context);
        }
        // The id is also looked up among subscription products, so an id found in both lists marks
        // both.
        MCSubscriptionProduct subscriptionProduct = publisher.subscriptionProductWithProductId(sku);
        if (subscriptionProduct != null) {
            subscriptionProduct.setPurchased();
            MCAnalyticsHelper.logPurchase(subscriptionProduct, context);
            MCAlertDialog.showAlert(context.getString(R.string.thank_you), context.getString(R.string.subscribed_successfully), context);
            MCProduct issueToDownload = publisher.issueToDownloadAfterSubscription();
            // Only an issue still in status Purchased, that is owned but not on disk, not
            // downloading and not being purchased, is downloaded. With an active subscription, a
            // non-special issue reaches that status in MCProduct.getStatus.
            if (issueToDownload != null && issueToDownload.getStatus() == MCProductStatus.MCProductStatusPurchased) {
                issueToDownload.download();
            }
        }
    }

    private void showError(int textId) {
        MCAlertDialog.showErrorWithText(context.getString(textId), context);
    }
}
