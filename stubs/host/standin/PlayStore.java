// Stand-in for the Play Store's in-app billing service (IInAppBillingService, API 3) and its purchase
// screen: lists no purchases and answers every buy as cancelled unless a test approved that SKU first.
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayStore extends IInAppBillingService.Stub {

    private static final String PACKAGE_NAME = "com.sytania.ieibdifidchjg";

    private final Map<String, String> types = new LinkedHashMap<String, String>();
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    private final Set<String> approved = new HashSet<String>();
    private final Map<String, String> owned = new LinkedHashMap<String, String>(); // sku -> purchase JSON
    private String skuOnScreen;
    private int orders;

    public PlayStore(File storeJson) {
        try {
            JSONObject store = new JSONObject(new String(Files.readAllBytes(storeJson.toPath()), StandardCharsets.UTF_8));
            Iterator<String> skus = store.keys();
            while (skus.hasNext()) {
                String sku = skus.next();
                JSONObject item = store.getJSONObject(sku);
                types.put(sku, item.getString("type"));
                prices.put(sku, item.getString("price"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Cannot read " + storeJson, e);
        }
    }

    public synchronized void approve(String sku) {
        approved.add(sku);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        List<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (type != null && type.equals(types.get(sku))) {
                    try {
                        // Each detail holds only productId, type, price and a title equal to the
                        // SKU, whereas the real service also sends a description and the price in
                        // micros with its currency code.
                        details.add(new JSONObject().put("productId", sku).put("type", type)
                                .put("price", prices.get(sku)).put("title", sku).toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // The continuation token is ignored and none is returned, so all owned items come in one
        // answer, unlike the real service, which can page them.
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            if (type != null && type.equals(types.get(purchase.getKey()))) {
                items.add(purchase.getKey());
                data.add(purchase.getValue());
                // Every signature is empty here, while the real service signs each purchase's data
                // with the app's key.
                signatures.add("");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (type == null || !type.equals(types.get(sku))) {
            answer.putInt("RESPONSE_CODE", 4); // BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7); // BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
        } else {
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
            skuOnScreen = sku;
        }
        return answer;
    }

    public synchronized Intent answerBuy(String sku) {
        Intent answer = new Intent();
        if (sku == null || !approved.contains(sku)) {
            answer.putExtra("RESPONSE_CODE", 1); // BILLING_RESPONSE_RESULT_USER_CANCELED
            return answer;
        }
        orders++;
        String purchase;
        try {
            // The purchase data has no developerPayload: the payload given to getBuyIntent is
            // dropped, while the real service echoes it back in the purchase.
            purchase = new JSONObject().put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orders))
                    .put("packageName", PACKAGE_NAME).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token." + sku + "." + orders).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, purchase);
        answer.putExtra("RESPONSE_CODE", 0);
        answer.putExtra("INAPP_PURCHASE_DATA", purchase);
        answer.putExtra("INAPP_DATA_SIGNATURE", "");
        return answer;
    }

    public void finishPurchase(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        if (request == null) {
            throw new IllegalStateException("No purchase screen was started");
        }
        String sku;
        synchronized (this) {
            sku = skuOnScreen;
            skuOnScreen = null;
        }
        Intent data = answerBuy(sku);
        int resultCode = data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadow.callOnActivityResult(request.requestCode, resultCode, data);
    }
}
