/*
 * Loads the magazine catalog (magazine details, issues, subscription products and resources) from
 * the products endpoint on a background thread, and reports progress through local broadcasts.
 * When the server fails, it falls back to the last successful result, which is cached as JSON text
 * in app-private storage. requestProductsFromServer does nothing unless setBroadCastManager was
 * called first. The worker thread writes the fields that the accessors read, and the ready flag
 * gates numberOfIssues and numberOfSubscriptionProducts. sharedPublisher creates one shared
 * instance lazily.
 */
package com.lanrevel.magcast.helpers;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrevel.magcast.constants.Constants;
import com.lanrevel.magcast.models.MCMagazine;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.models.MCResource;
import com.lanrevel.magcast.models.MCSubscriptionProduct;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// singleton class
public final class MCPublisher {

    // notification
    public final static String PUBLISHER_DID_UPDATE = "PublisherDidUpdate";
    /**
     * Sent at the start of requestProductsFromServer, before the worker thread runs.
     */
    public final static String PUBLISHER_STARTED_TO_UPDATE = "PublisherStartedToUpdate";
    /**
     * Sent after the cache fallback has run, so receivers can read whatever catalog it restored
     * while isOnline is false.
     */
    public final static String PUBLISHER_FAILED_TO_UPDATE = "PublisherFailedToUpdate";

    /**
     * Holds the "result" object of the last successful server response, overwritten on each
     * success.
     */
    private static final String CACHE_FILENAME = "cacheData.txt";
    private MCMagazine magazine;
    private ArrayList<MCProduct> products;
    private ArrayList<MCSubscriptionProduct> subscriptionProducts;
    private ArrayList<MCResource> resourcesList;
    private Context context;
    /**
     * Holds the whole response first, then only its "result" object; every parse helper reads from
     * it, on both the server path and the cache path.
     */
    private JSONObject parsedResponseResult;
    private LocalBroadcastManager broadCastManager;
    private static MCPublisher sharedPublisher;
    /**
     * False while a request is in flight. It becomes true on both the success path and the failure
     * path.
     */
    private boolean ready;
    /**
     * True only after a successful server parse; false after a cache fallback.
     */
    private boolean online;
    private boolean issuesListChanged;
    private boolean hasSubscribersOnlyIssues;
    private boolean hasSpecialIssues;
    /**
     * True from construction until the first successful server update, and cleared only on that
     * path.
     */
    private boolean firstLoad;

    /**
     * The constructor is public, so instances other than the shared one can be made, and each one
     * calls registerDevice.
     */
    public MCPublisher(Context context) {
        super();
        this.context = context;
        this.firstLoad = true;
        GCMHelper.getSharedHelper().registerDevice(context.getApplicationContext());
    }


    // region Getters

    /*
     * Get the magazine products.
     */
    public ArrayList<MCProduct> getProducts() {
        // Returns the live list, not a copy. Each parse assigns a new list, so references taken
        // earlier keep the old one.
        return products;
    }

    /*
     * Get the subscription products.
     */
    public ArrayList<MCSubscriptionProduct> getSubscriptionProducts() {
        // After a request completes this list holds only priced or free subscriptions; before the
        // first request it may be null.
        return subscriptionProducts;
    }

    /*
     * Returns if the issues list has changed.
     */
    public boolean isIssuesListChanged() {
        // Reflects only the most recent parse of the issues array.
        return issuesListChanged;
    }

    /*
     * Indicates whether the publisher is online(updating from the web service) or not(from cache).
     */
    public boolean isOnline() {
        return online;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Must be set before requestProductsFromServer, because both the worker and the failure path
     * broadcast through it.
     */
    public void setBroadCastManager(LocalBroadcastManager broadCastManager) {
        this.broadCastManager = broadCastManager;
    }

    // endregion

    public static MCPublisher sharedPublisher(Context context) {
        // The context is used only on the first call; later calls ignore their argument.
        if (sharedPublisher == null) {
            sharedPublisher = new MCPublisher(context);
        }
        return sharedPublisher;
    }

    /**
     * Recomputed from the available issues on each parse.
     */
    public boolean hasSubscribersOnlyIssues() {
        return hasSubscribersOnlyIssues;
    }

    public boolean hasSpecialIssues() {
        return hasSpecialIssues;
    }

    // region Getters / Setters

    public MCMagazine getMagazine() {
        return magazine;
    }

    public String getDeviceToken() {
        GCMHelper gcmHelper = GCMHelper.getSharedHelper();
        return gcmHelper.getRegistrationId();
    }

    public String getDeviceId() {
        // Prefixes the platform ANDROID_ID; for example, an ID of abc123 gives android_abc123.
        String deviceId = "android_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    // endregion

    // region Public Methods

    /*
     * Make a request to the server to fill in all the required information about the magazine, products, etc.
     */
    public void requestProductsFromServer(final PlayStoreBillingHelper playStoreBillingHelper) {
        // Cleared even when no broadcast manager is set; in that case nothing else runs, so ready
        // stays false and numberOfIssues returns 0.
        ready = false;

        if (broadCastManager != null) {
            Intent intent = new Intent(PUBLISHER_STARTED_TO_UPDATE);
            broadCastManager.sendBroadcast(intent);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Posts with no parameters and expects a JSON object with "status" and
                        // "result" keys.
                        parsedResponseResult = HttpRequestHelper.makePostRequest(Constants.SERVER_PRODUCTS_URL, null, context);
                        // A null response or any status other than "success" takes the cache path.
                        // A missing "status" key throws and reaches the same fallback through the
                        // catch.
                        if (parsedResponseResult != null && parsedResponseResult.getString("status").equals("success")) {
                            // From here on only the "result" object is kept; parseData reads it
                            // and saveDataInCache stores it.
                            parsedResponseResult = parsedResponseResult.getJSONObject("result");
                            parseData();
                            // The billing helper receives the freshly parsed lists before caching
                            // and cleaning. The cache keeps the raw result, so a later cache load
                            // brings back removed subscriptions until they are cleaned again.
                            playStoreBillingHelper.restorePurchases();
                            retrieveProductsFromStore(playStoreBillingHelper);
                            saveDataInCache();
                            cleanNotRetrievedSubscriptions();
                            // Flags are set before the broadcast so receivers see ready and online
                            // as true.
                            ready = true;
                            online = true;
                            Intent intent = new Intent(PUBLISHER_DID_UPDATE);
                            broadCastManager.sendBroadcast(intent);

                            firstLoad = false;
                        } else {
                            // If the cache file is missing or unreadable, the fields keep their
                            // previous values (possibly null), and the failure broadcast is still
                            // sent.
                            getDataFromCache();
                            cleanNotRetrievedSubscriptions();
                            failedToRetrieveDataFromServer();
                        }
                    } catch (JSONException e) {
                        // Reached when the "status" or "result" key is missing.
                        getDataFromCache();
                        cleanNotRetrievedSubscriptions();
                        failedToRetrieveDataFromServer();
                    }
                }
            });
            thread.start();
        }

    }

    /**
     * Each step catches its own JSON errors, so a missing section does not stop the sections after
     * it.
     */
    private void parseData() {
        getMagazineInfoFromResponse();
        getProductsInfoFromResponse();
        getSubscriptionProductsInfoFromResponse();
        getResourcesInfoFromResponse();
    }

    private void getMagazineInfoFromResponse() {
        try {
            // On failure, magazine keeps its previous value.
            JSONObject magazineJSONObject = parsedResponseResult.getJSONObject("details");
            magazine = new MCMagazine(magazineJSONObject, context);
        } catch (JSONException e) {

        }
        if (firstLoad) {
        }
    }

    /**
     * Rebuilds the issue list from "issues", dropping unavailable ones and reusing existing
     * instances that match by issue number. For example, with old issues 1 and 2 and a response
     * holding a changed 2 and a new 3, the result is the same object for 2 (updated) plus a new 3,
     * and issuesListChanged is true.
     */
    private void getProductsInfoFromResponse() {
        hasSpecialIssues = false;
        hasSubscribersOnlyIssues = false;
        issuesListChanged = false;
        MCProduct product;
        MCProduct checkProduct;
        JSONObject productJSON;
        JSONArray issues = null;
        try {
            issues = parsedResponseResult.getJSONArray("issues");
            if (products == null) {
                products = new ArrayList<MCProduct>();
            }
            int issuesCount = issues.length();
            ArrayList<MCProduct> newProductsList = new ArrayList<MCProduct>();
            for (int i = 0; i < issuesCount; i++) {
                productJSON = issues.getJSONObject(i);
                product = new MCProduct(productJSON, context);
                if (product.isAvailable()) {
                    // Searches the previous list, which stays in place until the assignment after
                    // the loop.
                    checkProduct = issueWithIssueNo(product.getIssueNo());
                    if (checkProduct == null) {
                        issuesListChanged = true;
                    } else {
                        product = checkProduct;
                        // updateProduct modifies the existing object and returns true when it
                        // reports a change.
                        if (product.updateProduct(productJSON)) {
                            issuesListChanged = true;
                        }
                    }
                    newProductsList.add(product);
                    if (product.isSpecial()) {
                        hasSpecialIssues = true;
                    }
                    if (product.isSubscribersOnly()) {
                        hasSubscribersOnlyIssues = true;
                    }
                }
            }
            // Assigned only when the whole array parses; an exception part way through leaves the
            // previous list in place.
            products = newProductsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSubscriptionProductsInfoFromResponse() {
        // Created before parsing, so a missing "details" or "androidMagproducts" key leaves this
        // list empty rather than keeping the old one.
        subscriptionProducts = new ArrayList<MCSubscriptionProduct>();
        try {
            JSONObject details = parsedResponseResult.getJSONObject("details");
            JSONArray subscriptions = details.getJSONArray("androidMagproducts");
            for (int i = 0; i < subscriptions.length(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                MCSubscriptionProduct subscriptionProduct = new MCSubscriptionProduct(subscription, context);
                subscriptionProducts.add(subscriptionProduct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResourcesInfoFromResponse() {
        try {
            // A missing key throws here and leaves the previous resourcesList unchanged.
            JSONArray resourcesFromResponse = parsedResponseResult.getJSONArray("resources");
            if (resourcesFromResponse != null) {
                resourcesList = new ArrayList<MCResource>();
                int resourcesCount = resourcesFromResponse.length();
                for (int i = 0; i < resourcesCount; i++) {
                    JSONObject resourceJSON = resourcesFromResponse.getJSONObject(i);
                    MCResource resourceItem = new MCResource(resourceJSON);
                    resourcesList.add(resourceItem);
                }
            }
        } catch (JSONException e) {

        }
    }

    public void retrieveProductsFromStore(PlayStoreBillingHelper playStoreBillingHelper) {
        // Passes the current lists, which are null if no parse has happened yet.
        playStoreBillingHelper.retrieveProductsFromStore(products, subscriptionProducts);
    }


    private void saveDataInCache() {
        if (context != null) {
            String dataToCache = parsedResponseResult.toString();
            FileOutputStream fos;
            try {
                fos = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE);
                // Writes with the platform default charset, the same one the cache read uses to
                // decode. Errors are only printed.
                fos.write(dataToCache.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getDataFromCache() {
        try {
            FileInputStream fis = context.openFileInput(CACHE_FILENAME);
            // Reads the file in 1024-byte chunks; for example, a 2500-byte file arrives as reads
            // of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream cachedData = new ByteArrayOutputStream();
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                cachedData.write(buffer, 0, bytesRead);
            }
            fis.close();
            parsedResponseResult = new JSONObject(cachedData.toString());
            parseData();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void failedToRetrieveDataFromServer() {
        // ready is set so the accessors expose whatever the cache restored.
        ready = true;
        online = false;
        Intent intent = new Intent(PUBLISHER_FAILED_TO_UPDATE);
        broadCastManager.sendBroadcast(intent);
    }

    /**
     * Keeps subscriptions that have a price or are free. A null list becomes an empty list, so
     * after either request path subscriptionProducts is non-null.
     */
    private void cleanNotRetrievedSubscriptions() {
        ArrayList<MCSubscriptionProduct> cleanSubscriptionsList = new ArrayList<MCSubscriptionProduct>();
        if (subscriptionProducts != null) {
            for (MCSubscriptionProduct subscriptionProduct : subscriptionProducts) {
                if (subscriptionProduct.isHasPrice() || subscriptionProduct.isFree()) {
                    cleanSubscriptionsList.add(subscriptionProduct);
                }
            }
        }
        subscriptionProducts = cleanSubscriptionsList;
    }

    public int numberOfIssues() {
        // Returns 0 while not ready, even if products holds data.
        return isReady() && products != null ? products.size() : 0;
    }

    /**
     * The next server parse rebuilds the list from the response only, so an issue added here
     * disappears unless the response also contains it.
     */
    public void addIssue(MCProduct issue) {
        if (products == null) {
            products = new ArrayList<MCProduct>();
        }
        products.add(issue);
    }

    public MCProduct issueAtIndex(int index) {
        // Returns null for any index at or past the count, including while not ready; a negative
        // index makes get throw.
        return numberOfIssues() <= index ? null : products.get(index);
    }

    /**
     * issueNo must not be null whenever the list is non-empty, since equals is called on it.
     */
    public MCProduct issueWithIssueNo(String issueNo) {
        if (products != null) {
            for (MCProduct product : products) {
                if (issueNo.equals(product.getIssueNo())) {
                    return product;
                }
            }
        }
        return null;
    }

    public MCProduct issueWithProductId(String productId) {
        if (products != null) {
            for (MCProduct product : products) {
                // Matches either the Android product ID or the iOS product ID.
                if (productId.equals(product.getProductId())
                        || productId.equals(product.getIosProductId()) ) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-special issue in list order, or null if every issue is special.
     * products must be non-null.
     */
    public MCProduct issueToDownloadAfterSubscription() {
        MCProduct issueToDownload = null;
        for (MCProduct product : products) {
            if (!product.isSpecial()) {
                issueToDownload = product;
                break;
            }
        }
        return issueToDownload;
    }

    public int numberOfSubscriptionProducts() {
        return isReady() && subscriptionProducts != null ?
                subscriptionProducts.size() : 0;
    }

    public MCSubscriptionProduct subscriptionProductAtIndex(int index) {
        return numberOfSubscriptionProducts() <= index ? null
                : subscriptionProducts.get(index);
    }

    /**
     * subscriptionProducts must be non-null. The first matching product is returned.
     */
    public MCSubscriptionProduct subscriptionProductWithMagsubNo(int magsubNo) {
        MCSubscriptionProduct subscriptionProduct = null;
        for (MCSubscriptionProduct product : subscriptionProducts) {
            if (magsubNo == product.getMagsubNo()) {
                subscriptionProduct = product;
                break;
            }
        }
        return subscriptionProduct;
    }

    public MCSubscriptionProduct subscriptionProductWithProductId(String productId) {
        // Also matches the "_disabled" form of the ID; for example, "monthly" matches "monthly" or
        // "monthly_disabled".
        String disabledProductId = productId + "_disabled";
        MCSubscriptionProduct subscriptionProduct = null;
        for (MCSubscriptionProduct product : subscriptionProducts) {
            if (productId.equals(product.getProductId()) || disabledProductId.equals(product.getProductId())) {
                subscriptionProduct = product;
                break;
            }
        }
        return subscriptionProduct;
    }

    public int numberOfResources() {
        return resourcesList != null ? resourcesList.size() : 0;
    }

    public MCResource resourceAtIndex(int index) {
        // Does no bounds or null check, so callers should stay below numberOfResources.
        return resourcesList.get(index);
    }

    // endregion
}
