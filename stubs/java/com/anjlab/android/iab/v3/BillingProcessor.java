package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing library, a billing service: it answers unpaid. Nothing is owned
 * unless a test's own call to setPurchasedForTest says so; a purchase of a product not owned ends
 * in the user's cancel, of an owned one in the "already owned" error.
 */
public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private final IBillingHandler handler;
    private final Set<String> purchased = new HashSet<>();

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /**
     * Connects to the billing service, which reports onBillingInitialized on the main thread.
     */
    public void initialize() {
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * Unlike the library, no purchase screen ever opens: the error comes at once and false is
     * returned.
     */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(isPurchased(productId) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                : BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }

    /**
     * For tests only: the store reports this product as owned by the user.
     */
    public void setPurchasedForTest(String productId) {
        purchased.add(productId);
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
