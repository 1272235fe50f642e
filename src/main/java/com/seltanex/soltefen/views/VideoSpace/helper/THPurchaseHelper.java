/*
 * Wraps a Play Billing client for subscription plans. The constructor creates the client with this
 * object as its purchase listener and connects. When setup succeeds, it looks up owned
 * subscriptions and acknowledges any that are not yet acknowledged. queryProductInfo fetches
 * SkuDetails into a cache shared across the process, and queryProductInfoFromCache reads from that
 * cache. googlePay saves the baby, plan and callback, then launches the flow; onPurchasesUpdated
 * uses that saved state to acknowledge, send the purchases to the server and notify listeners.
 * onDestroy ends the connection.
 */
package com.seltanex.soltefen.views.VideoSpace.helper;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.views.VideoSpace.dataModel.GooglePurchaseStateChange;
import com.seltanex.soltefen.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Google Play billing for the VIP plans (subscriptions). On start it connects and sweeps purchases
 * left unacknowledged; it then looks up products and runs a purchase. Without Google Play the
 * setup fails, initGoogleSuccess stays false and nothing is ever paid.
 */
public class THPurchaseHelper implements PurchasesUpdatedListener {
    /** Products looked up in this process, by SKU. */
    private static final Map<String, SkuDetails> SKU_CACHE = new HashMap<>();
    /** Builds the client over the Play store; only a test puts a store of its own here. */
    static BiFunction<Activity, PurchasesUpdatedListener, BillingClient> clientFactory =
            (activity, listener) -> BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();

    /**
     * Stays false until setup reports OK, and goes back to false on a disconnect. Both googlePay
     * and the live product query check it first.
     */
    public boolean initGoogleSuccess;
    private final Activity activity;
    private final PurchasesUpdatedListener extraListener;
    private final OnGoogleConsumedCallback<VideoPriceModel> callback;
    private final BillingClient billingClient;
    /**
     * The next three fields are written by googlePay and read by onPurchasesUpdated and
     * verifyOnServer. A second googlePay call overwrites them.
     */
    private long payingBabyId;
    private VideoPriceModel payingProduct;
    private DataCallback<Boolean> payCallback;

    /**
     * extraListener also hears of purchase updates; callback (may be null) hears of paid plans and
     * of the end of setup.
     */
    public THPurchaseHelper(Activity activity, PurchasesUpdatedListener extraListener, OnGoogleConsumedCallback<VideoPriceModel> callback) {
        this.activity = activity;
        this.extraListener = extraListener;
        this.callback = callback;
        // Passes this as the listener, so every purchase update goes through onPurchasesUpdated.
        billingClient = clientFactory.apply(activity, this);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                initGoogleSuccess = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (initGoogleSuccess)
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (r, purchases) -> acknowledge(purchases));
                // Runs on success and on failure alike, so callers can stop waiting.
                if (callback != null)
                    callback.onPurchaseInitFinish();
            }

            @Override
            public void onBillingServiceDisconnected() {
                initGoogleSuccess = false;
            }
        });
    }

    /** Looks the products up on Google Play (fromCache: answer from this process's lookups when all are known). */
    public void queryProductInfo(boolean fromCache, List<String> skus, DataCallback<List<SkuDetails>> callback) {
        // The cache path skips the connection check, so it works even when billing setup failed.
        if (fromCache) {
            queryProductInfoFromCache(skus, callback);
            return;
        }
        // Fails right away instead of querying a client that is not connected.
        if (!initGoogleSuccess || skus == null) {
            if (callback != null) callback.dataLoadFail();
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build(), (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                if (callback != null) callback.dataLoadFail(result.getResponseCode());
                return;
            }
            // Caches every returned product, replacing an older entry for the same SKU.
            for (SkuDetails d : list)
                SKU_CACHE.put(d.getSku(), d);
            if (callback != null) callback.dataLoadSuccess(list);
        });
    }

    /**
     * Returns whichever products are cached, even if only some of them are. For skus [a, b] with
     * only a cached, it succeeds with [a]. It fails only when no SKU is found.
     */
    public void queryProductInfoFromCache(List<String> skus, DataCallback<List<SkuDetails>> callback) {
        List<SkuDetails> list = new ArrayList<>();
        if (skus != null)
            for (String sku : skus)
                if (SKU_CACHE.containsKey(sku)) list.add(SKU_CACHE.get(sku));
        if (callback == null) return;
        if (list.isEmpty()) callback.dataLoadFail();
        else callback.dataLoadSuccess(list);
    }

    /** Buys the plan for the baby; payCallback (may be null) hears whether it went through. */
    public void googlePay(long babyId, VideoPriceModel product, DataCallback<Boolean> payCallback) {
        // gProduct holds the SkuDetails that the billing flow needs; without it there is nothing
        // to launch.
        if (!initGoogleSuccess || product.gProduct == null) {
            if (payCallback != null) payCallback.dataLoadFail();
            return;
        }
        payingBabyId = babyId;
        payingProduct = product;
        this.payCallback = payCallback;
        // The outcome does not come back here; it arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(product.gProduct).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Posts the response code for every update, including cancels and errors, before any other
        // handling.
        EventBus.getDefault().post(new GooglePurchaseStateChange(code));
        if (extraListener != null)
            extraListener.onPurchasesUpdated(result, purchases);
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Runs only on OK with a non-null list; any other code goes to payCallback as a
            // failure.
            acknowledge(purchases);
            verifyOnServer(purchases);
            // If the purchase did not start from googlePay on this helper, payingBabyId is 0 and
            // payingProduct is null.
            if (callback != null)
                callback.onGoogleConsumed(payingBabyId, payingProduct);
            if (payCallback != null) payCallback.dataLoadSuccess(true);
        } else if (payCallback != null) {
            payCallback.dataLoadFail(code);
        }
    }

    /** Hands the purchases to the server, which alone decides whether the baby becomes VIP. */
    private void verifyOnServer(List<Purchase> purchases) {
        ConsumeToServerList body = new ConsumeToServerList();
        for (Purchase p : purchases) {
            ConsumeToServerList.ConsumeToServer c = new ConsumeToServerList.ConsumeToServer();
            c.order_id = p.getOrderId();
            // Uses the first SKU of the purchase, or null if it has none.
            c.product_id = p.getSkus().isEmpty() ? null : p.getSkus().get(0);
            c.purchase_token = p.getPurchaseToken();
            // Before building the payload, it writes this purchase's order id and token into the
            // shared payingProduct, so with several purchases the object ends up holding the last
            // one.
            if (payingProduct != null) {
                payingProduct.babyId = payingBabyId;
                payingProduct.mOrderId = p.getOrderId();
                payingProduct.mToken = p.getPurchaseToken();
                c.payload = payingProduct.getPayload();
            }
            body.purchases.add(c);
        }
        // Sent asynchronously through Retrofit; nothing waits for it.
        ServerServiceFactory.getBabyService().googlePayVerify(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void acknowledge(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            // Pending purchases are skipped here; the sweep after the next successful setup
            // acknowledges them once they are PURCHASED.
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged())
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), r -> {
                });
        }
    }

    public void onDestroy() {
        // After this the client is disconnected, so calls on this helper can no longer reach
        // Google Play.
        billingClient.endConnection();
    }
}
