/*
 * Holds a magazine's settings, read once from a JSON object: ad and analytics switches, service
 * keys, custom ad payloads and display text. The constructor reads each key in its own try block,
 * so a missing or wrongly typed key leaves only that field at its Java default and parsing goes
 * on. It then listens on the app's LocalBroadcastManager for subscription-product updates and
 * passes each one on as a MAGAZINE_STATUS_CHANGED broadcast. Subscription status is worked out
 * again on every read from the shared publisher's products, and setting it also sends the
 * broadcast.
 */
package com.lanrevel.magcast.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrevel.magcast.constants.MCMagazineStatus;
import com.lanrevel.magcast.constants.MCSubscriptionProductStatus;
import com.lanrevel.magcast.helpers.MCPublisher;

import org.json.JSONException;
import org.json.JSONObject;

public class MCMagazine{

    /**
     * Action of the local broadcast sent by magazineStatusChanged, both from setSubscriptionStatus
     * and for each subscription-product update this object receives.
     */
    public static final String MAGAZINE_STATUS_CHANGED = "magazineStatusChanged";

    private String affiliateId;
    private boolean bonus;
    private JSONObject customAdBottom;
    private JSONObject customAdFull;
    private String description;
    private boolean doChartboost;
    private boolean doCustomAdBottom;
    private boolean doCustomAdFull;
    private boolean doExternalIntegration;
    private boolean doFlurryAnalitycs;
    private boolean doGoogleAdMob;
    private boolean doGoogleAnalytics;
    private boolean doInAppNotification;
    private boolean doOptinPage;
    private boolean doRateApp;
    private boolean doShare;
    private boolean errorLogging;
    private String flurryAppKey;
    private String googleAdMobPublisherId;
    private String googleAnalyticsKey;
    private boolean iAdBottom;
    private boolean iAdLaunch;
    private String name;
    private String optinPage;
    private boolean purchasing;
    /**
     * Holds an MCMagazineStatus value: first set from the JSON "status" key, then raised to
     * purchased by getSubscriptionStatus when any publisher product is purchased.
     */
    private int subscriptionStatus;
    private String supportEmail;
    private String teaser;
    private Context context;
    /**
     * Does not work out any status itself; it only re-sends the update under
     * MAGAZINE_STATUS_CHANGED, so listeners must call getSubscriptionStatus to learn the new
     * value.
     */
    private BroadcastReceiver subscriptionProductStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            magazineStatusChanged();
        }
    };
    /**
     * Set in the constructor and used by magazineStatusChanged to send broadcasts.
     */
    protected LocalBroadcastManager broadCastManager;

    public String getAffiliateId() {
        return this.affiliateId;
    }

    public boolean isBonus() {
        return this.bonus;
    }

    public JSONObject getCustomAdBottom() {
        return this.customAdBottom;
    }

    public JSONObject getCustomAdFull() {
        return this.customAdFull;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isDoChartboost() {
        return this.doChartboost;
    }

    public boolean isDoCustomAdBottom() {
        return this.doCustomAdBottom;
    }

    public boolean isDoCustomAdFull() {
        return this.doCustomAdFull;
    }

    public boolean isDoExternalIntegration() {
        return this.doExternalIntegration;
    }

    public boolean isDoFlurryAnalitycs() {
        return this.doFlurryAnalitycs;
    }

    public boolean isDoGoogleAdMob() {
        return this.doGoogleAdMob;
    }

    public boolean isDoGoogleAnalytics() {
        return this.doGoogleAnalytics;
    }

    public boolean isDoInAppNotification() {
        return this.doInAppNotification;
    }

    public boolean isDoOptinPage() {
        return this.doOptinPage;
    }

    public boolean isDoRateApp() {
        return this.doRateApp;
    }

    public boolean isDoShare() {
        return this.doShare;
    }

    public boolean isErrorLogging() {
        return this.errorLogging;
    }

    public String getFlurryAppKey() {
        return this.flurryAppKey;
    }

    public String getGoogleAdMobPublisherId() {
        return this.googleAdMobPublisherId;
    }

    public String getGoogleAnalyticsKey() {
        return this.googleAnalyticsKey;
    }

    public boolean isiAdBottom() {
        return this.iAdBottom;
    }

    public boolean isiAdLaunch() {
        return this.iAdLaunch;
    }

    public String getName() {
        return this.name;
    }

    public String getOptinPage() {
        return this.optinPage;
    }

    public boolean isPurchasing() {
        return this.purchasing;
    }

    /**
     * Checks every product of the shared publisher, and any purchased product writes purchased
     * into the field. It can only raise the status: with three products where the second is
     * purchased the result is purchased, but with none purchased the stored value comes back
     * unchanged (for example not-available from the JSON). The write is kept, so later reads
     * return purchased even without a new scan match.
     */
    public int getSubscriptionStatus() {
        // cycle all publisher subscription products to update the subscription status
        MCPublisher publisher = MCPublisher.sharedPublisher(null);
        int count = publisher.numberOfSubscriptionProducts();

        for (int i=0; i < count; i++) {
            if (publisher.subscriptionProductAtIndex(i).getStatus() == MCSubscriptionProductStatus.MCSubscriptionProductStatusPurchased) {
                this.subscriptionStatus = MCMagazineStatus.MCMagazineStatusPurchased;
            }
        }

        return this.subscriptionStatus;
    }

    /**
     * Stores the value and broadcasts at once; a following getSubscriptionStatus call still
     * returns purchased instead if any publisher product is purchased.
     */
    public void setSubscriptionStatus(int aSubscriptionStatus) {
        this.subscriptionStatus = aSubscriptionStatus;
        this.magazineStatusChanged();
    }

    public String getSupportEmail() {
        return this.supportEmail;
    }

    public String getTeaser() {
        return this.teaser;
    }

    /**
     * Every key is optional: a JSONException skips only that field, so a partly filled object
     * yields a magazine with null strings, false flags and a zero status.
     */
    public MCMagazine(JSONObject jsonData, Context context) {
        super();

        try {
            // Reads the key "affilateId" exactly as written here, so the JSON must use that
            // spelling for the value to be picked up.
            this.affiliateId = jsonData.getString("affilateId");
        } catch (JSONException e) {
        }
        try {
            this.description = jsonData.getString("description");
        } catch (JSONException e) {
        }
        try {
            this.doChartboost = jsonData.getBoolean("doChartboost");
        } catch (JSONException e) {
        }
        try {
            this.doGoogleAdMob = jsonData.getBoolean("doGoogleAdMob");
        } catch (JSONException e) {
        }
        try {
            // Two lookups in a row: if "googleAdMob" is missing or is not an object, the first
            // call throws and publisherId stays null.
            this.googleAdMobPublisherId = jsonData.getJSONObject("googleAdMob").getString("publisherId");
        } catch (JSONException e) {
        }
        try {
            this.name = jsonData.getString("name");
        } catch (JSONException e) {
        }
        try {
            // A status of 1 means purchased and any other integer means not available; a missing
            // or non-numeric "status" leaves the field at 0.
            if (jsonData.getInt("status") == 1)
                this.subscriptionStatus = MCMagazineStatus.MCMagazineStatusPurchased;
            else
                this.subscriptionStatus = MCMagazineStatus.MCMagazineStatusNotAvailable;
        } catch (JSONException e) {
        }
        try {
            this.teaser = jsonData.getString("teaser");
        } catch (JSONException e) {
        }
        try {
            this.doRateApp = jsonData.getBoolean("rateApp");
        } catch (JSONException e) {
        }
        try {
            // This flag, doExternalIntegration and doOptinPage are stored as integers and compared
            // with 1, unlike the getBoolean flags; a value of 2 or 0 gives false.
            this.bonus = jsonData.getInt("bonus") == 1;
        } catch (JSONException e) {
        }
        try {
            this.iAdBottom = jsonData.getBoolean("iAdBottom");
        } catch (JSONException e) {
        }
        try {
            this.iAdLaunch = jsonData.getBoolean("iAdLaunch");
        } catch (JSONException e) {
        }
        try {
            this.doShare = jsonData.getBoolean("doShare");
        } catch (JSONException e) {
        }
        try {
            this.doInAppNotification = jsonData.getBoolean("doInAppNotification");
        } catch (JSONException e) {
        }
        try {
            this.errorLogging = jsonData.getBoolean("errorLogging");
        } catch (JSONException e) {
        }
        try {
            this.doCustomAdBottom = jsonData.getBoolean("doCustomAdBottom");
        } catch (JSONException e) {
        }
        try {
            this.doCustomAdFull = jsonData.getBoolean("doCustomAdFull");
        } catch (JSONException e) {
        }
        try {
            this.customAdBottom = jsonData.getJSONObject("customAdBottom");
        } catch (JSONException e) {
        }
        try {
            this.customAdFull = jsonData.getJSONObject("customAdFull");
        } catch (JSONException e) {
        }
        try {
            this.doExternalIntegration = jsonData.getInt("doExternalIntegration") == 1;
        } catch (JSONException e) {
        }
        try {
            this.doFlurryAnalitycs = jsonData.getBoolean("doFlurryAnalitycs");
        } catch (JSONException e) {
        }
        try {
            this.flurryAppKey = jsonData.getJSONObject("flurryAnalitycs").getString("flurryAppKey");
        } catch (JSONException e) {
        }
        try {
            // The key names here are spelled "doGoogleAnalitycs" and "googleAnalitycs", unlike the
            // field names, and both must match the JSON as written.
            this.doGoogleAnalytics = jsonData.getBoolean("doGoogleAnalitycs");
        } catch (JSONException e) {
        }
        try {
            this.googleAnalyticsKey = jsonData.getJSONObject("googleAnalitycs").getString("key");
        } catch (JSONException e) {
        }
        try {
            this.supportEmail = jsonData.getString("supportEmail");
        } catch (JSONException e) {
        }
        try {
            this.doOptinPage = jsonData.getInt("doOptinPage") == 1;
        } catch (JSONException e) {
        }
        try {
            // The opt-in page text sits in the "content" member of the nested "optinPage" object;
            // if either is missing, optinPage stays null.
            this.optinPage = jsonData.getJSONObject("optinPage").getString("content");
        } catch (JSONException e) {
        }

        // broadCastManager must be set before any broadcast is sent, since magazineStatusChanged
        // uses it; this happens before the receiver below is registered.
        this.broadCastManager = LocalBroadcastManager.getInstance(context);
        this.context = context;

        // Registration comes after all fields are parsed. getInstance returns one manager for each
        // application, so the receiver shares a bus with broadCastManager and with the senders of
        // SUBSCRIPTION_STATUS_DID_UPDATE.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.subscriptionProductStatusChangedReceiver, new IntentFilter(MCSubscriptionProduct.SUBSCRIPTION_STATUS_DID_UPDATE));

    }


    /**
     * The intent carries no extras and no reference to this magazine, so receivers must query the
     * magazine they hold for its new state.
     */
    private void magazineStatusChanged() {
        Intent intent = new Intent(MAGAZINE_STATUS_CHANGED);
        this.broadCastManager.sendBroadcast(intent);
    }

}
