/*
 * Exercises THPurchaseHelper's purchase path by swapping its clientFactory for PaidStore, a
 * BillingClient that answers every call at once. The trial screen loads the two plans' prices. A
 * tap on the try button launches billing, and the store immediately reports a purchase through the
 * listener the helper supplied. A second test checks VideoPriceModel's price and period text for
 * several subscription periods, and ShopOrder's state labels. The @After step clears the helper's
 * static SKU cache and restores the real client factory, because both are static and would
 * otherwise carry into later tests.
 */
package com.seltanex.soltefen.views.VideoSpace.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.*;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivityTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A purchase with a store that takes payment (test code only): the member refreshed, the screen closed. */
@RunWith(RobolectricTestRunner.class)
public class THPurchaseHelperTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @After
    public void realStore() throws Exception {
        // The field is reached by reflection, and get(null) works because it is static.
        java.lang.reflect.Field cache = THPurchaseHelper.class.getDeclaredField("SKU_CACHE");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear(); // this store's prices stay with this test
        // Rebuilds the factory the way a real client is made: with the helper's listener and
        // pending purchases enabled.
        THPurchaseHelper.clientFactory = (a, l) -> BillingClient.newBuilder(a).setListener(l).enablePendingPurchases().build();
    }

    /**
     * The success result every PaidStore call returns or reports.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /** A store that knows the two plans and takes every payment. */
    static class PaidStore extends BillingClient {
        /**
         * The listener the helper handed to clientFactory; launchBillingFlow reports the purchase
         * through it.
         */
        final PurchasesUpdatedListener listener;
        /**
         * Counts launchBillingFlow calls, so the test can tell that exactly one purchase was
         * attempted.
         */
        int bought;

        PaidStore(PurchasesUpdatedListener listener) { this.listener = listener; }

        /**
         * Builds SkuDetails from JSON; the price text is micros divided by a million, so 4990000
         * gives "$4.99" and 59880000 gives "$59.88", and every plan offers a one-week free trial.
         */
        static SkuDetails sku(String id, long micros, String period) {
            try {
                return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"$" + micros / 1e6 + "\",\"price_amount_micros\":" + micros
                        + ",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"" + period + "\",\"freeTrialPeriod\":\"P1W\"}");
            } catch (Exception e) { throw new AssertionError(e); }
        }

        /**
         * Reports setup finished synchronously, so the helper is connected before startConnection
         * returns.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(OK); }
        /**
         * The store owns no purchases, so nothing counts as already bought.
         */
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { l.onQueryPurchasesResponse(OK, new ArrayList<>()); }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
            l.onSkuDetailsResponse(OK, Arrays.asList(sku("vip_monthly", 4990000, "P1M"), sku("vip_yearly", 59880000, "P1Y")));
        }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            try {
                bought++;
                // Delivers a yearly purchase in purchased state 1, not yet acknowledged, inside
                // the launch call itself, so the helper handles it before this method returns.
                listener.onPurchasesUpdated(OK, Arrays.asList(new Purchase("{\"orderId\":\"o1\",\"productId\":\"vip_yearly\",\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}", "sig")));
            } catch (Exception e) { throw new AssertionError(e); }
            return OK;
        }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(OK); }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String f) { return OK; }
        @Override public Purchase.PurchasesResult queryPurchases(String t) { return null; }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public boolean isReady() { return true; }
    }

    @Test
    public void paidStoreShowsPricesBuysTheRecommendedPlanAndCloses() {
        PaidStore[] store = new PaidStore[1];
        // The lambda keeps the client it creates in a one-element array, so the test can read its
        // bought count later.
        THPurchaseHelper.clientFactory = (a, l) -> store[0] = new PaidStore(l);
        long babyId = VIPFreeTrialActivityTest.signUpWithChild();
        VIPFreeTrialActivity a = VIPFreeTrialActivityTest.open(babyId).get();
        TextView p2 = a.findViewById(R.id.vip_free_trial_p2_price);
        // Prices arrive only after the SKU query answers, so the test waits for text before
        // reading it.
        assertTrue(Stand.until(() -> p2.getText().length() > 0));
        assertEquals("$4.99", p2.getText().toString()); // 59.88 a year, per month
        // The monthly plan shows its own 4990000 micros as $4.99, unchanged.
        assertEquals("$4.99", ((TextView) a.findViewById(R.id.vip_free_trial_p1_price)).getText().toString());

        a.findViewById(R.id.vip_free_trial_try_btn).performClick();
        assertEquals(1, store[0].bought);
        assertTrue(Stand.until(a::isFinishing)); // after the member refresh
        // the server refuses a purchase the real store did not confirm: still not VIP
        assertFalse(MemberProvider.getInstance().getMemberByBabyId(babyId).isMVIP());
    }

    @Test
    public void priceTextPeriodLabelsAndOrderStates() {
        VideoPriceModel week = new VideoPriceModel("vip_subscription", "w", 1);
        week.setSkuDetail(PaidStore.sku("w", 1990000, "P1W"));
        // 1990000 micros is 1.99 a week, and 1.99 × 4 = 7.96.
        assertEquals("$7.96", week.getDisplayPricePreMonth()); // four weeks
        assertEquals(Global.getString(R.string.weekly), week.getProductPeriodStr());
        assertEquals(Global.getString(R.string.one_week), week.getFreeTrialPeriodStr());
        // The description combines the free-trial text and the period text in the
        // vip_single_product_desc2 format.
        assertEquals(Global.getString(R.string.vip_single_product_desc2, week.getFreeTrialPeriodStr(), week.getProductPeriodStr()), week.getDisplayDesc());
        VideoPriceModel month = new VideoPriceModel("vip_subscription", "m", 1);
        // A P4W2D period is labelled monthly, and its price per month stays 4.99 rather than being
        // scaled like the weekly plan.
        month.setSkuDetail(PaidStore.sku("m", 4990000, "P4W2D"));
        assertEquals("$4.99", month.getDisplayPricePreMonth());
        assertEquals(Global.getString(R.string.monthly), month.getProductPeriodStr());
        VideoPriceModel odd = new VideoPriceModel("vip_subscription", "x", 1);
        // A two-year period gets no label, and zero micros gives a price of 0.
        odd.setSkuDetail(PaidStore.sku("x", 0, "P2Y"));
        assertEquals("", odd.getProductPeriodStr());
        assertEquals(0f, odd.getPrice(), 0f);
        // A model with no SkuDetails has no period label and no free trial.
        assertEquals("", new VideoPriceModel().getProductPeriodStr());
        assertFalse(new VideoPriceModel().hasFreeTrial());

        ShopOrder order = new ShopOrder();
        // A known state maps to its string resource, while an unknown one such as "lost" maps to
        // null.
        order.state = "canceled";
        assertEquals(Global.getString(R.string.manage_order_state_canceled), order.getStateString());
        order.state = "lost";
        assertNull(order.getStateString());
    }
}
