// Stand-in for Google Play Billing (3.x API): the billing service is not rebuilt here.
// Like the real client it answers on the main looper: the connection is OK, a details query gets one
// SkuDetails for each asked product, the purchase flow answers unpaid (USER_CANCELED, no purchase), and
// nothing is owned unless a test's own call puts it in with addOwnedPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Purchase>> owned = new HashMap<>();
    /** The products whose purchase flow was opened, in order. */
    public final List<String> launchedSkus = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedSkus.add(params.skuDetails.getSku());
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(ownedOf(skuType)));
    }

    public void addOwnedPurchase(String skuType, Purchase purchase) {
        ownedOf(skuType).add(purchase);
    }

    /**
     * A token that no owned purchase holds still gets OK here, where Play Billing answers with an
     * error response code.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        ownedOf(SkuType.INAPP).removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        mainHandler.post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    /**
     * The params are ignored and the stored purchase keeps isAcknowledged false, unlike Play
     * Billing, where a later queryPurchases shows the purchase as acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    private List<Purchase> ownedOf(String skuType) {
        return owned.computeIfAbsent(skuType, type -> new ArrayList<>());
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No listener or pending-purchases check is made here, while Play Billing 3.x throws
         * IllegalArgumentException from build() without either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
