/*
 * Runs in-app billing for one "remove ads" product. initBillingProcessor builds the
 * BillingProcessor with this manager as its callback handler. The purchase callback, an "already
 * owned" error or an initialization check can each record the purchase through
 * SharedPreferencesHelper. Only the first two of these tell the registered listeners. The sku
 * field remembers the last product requested, so the error callback knows which product to check.
 * The Product enum holds fixed display data (fallback price, title, image) that is looked up by
 * product id.
 */
package com.pribevel.trickypuzzle.managers;

import android.app.Activity;
import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance comes from getInstance. bp stays null until initBillingProcessor runs, so
 * purchaseRemoveAds called earlier fails inside its try block and is only logged.
 */
public class PurchasesManager implements BillingProcessor.IBillingHandler {
    private static final String TAG = "PurchasesManager";
    private static final String DEFAULT_REMOVE_ADS_PRICE = "1.99$";
    private static final int IMG_RES_SKU_REMOVE_ADS = R.drawable.ic_remove_ads;
    public static final String SKU_REMOVE_ADS = "remove_ads";
    private static final String SKU_TEST = "android.test.purchased";

    private static PurchasesManager instance;
    private BillingProcessor bp;
    private List<IOnPurchasesListener> listeners = new ArrayList<>();
    /**
     * Set by purchaseRemoveAds just before the request and read by onBillingError. While it is
     * still empty, an error 7 matches no case and changes nothing.
     */
    private String sku = "";

    public static PurchasesManager getInstance() {
        if (instance == null) {
            instance = new PurchasesManager();
        }
        return instance;
    }

    private PurchasesManager() {
    }

    /**
     * The constructor takes productId, imgRes, rewardAmount, defaultPrice, titleResId, descResId,
     * descColorRes, which is not the order the fields are declared in. So REMOVE_ADS has reward 0,
     * price "1.99$" and description resource 0.
     */
    public enum Product {
        REMOVE_ADS(SKU_REMOVE_ADS, IMG_RES_SKU_REMOVE_ADS, 0, DEFAULT_REMOVE_ADS_PRICE, R.string.no_ads, 0, R.color.white);

        private String productId;
        private int imgRes;
        private String defaultPrice;
        private int descResId;
        private int descColorRes;
        private int titleResId;
        private int rewardAmount;

        Product(final String productId, final int imgRes, final int rewardAmount, final String defaultPrice, final int titleResId, final int descResId, final int descColorRes) {
            this.productId = productId;
            this.imgRes = imgRes;
            this.rewardAmount = rewardAmount;
            this.defaultPrice = defaultPrice;
            this.titleResId = titleResId;
            this.descResId = descResId;
            this.descColorRes = descColorRes;
        }

        /**
         * Scans values() in order and returns the first match. An unknown id also gives 0, the
         * same as REMOVE_ADS, so callers cannot tell the two apart by the result.
         */
        public static int getRewardAmountForProductId(String productId) {
            for (Product product : Product.values()) {
                if (product.productId.equals(productId)) {
                    return product.rewardAmount;
                }
            }
            return 0;
        }

        /**
         * Returns the hard-coded fallback price, not a price queried from the store. An unknown id
         * gives "".
         */
        public static String getPriceForProductId(String productId) {
            for (Product product : Product.values()) {
                if (product.productId.equals(productId)) {
                    return product.defaultPrice;
                }
            }
            return "";
        }

        public static String getTitleForProductId(Context context, String productId) {
            for (Product product : Product.values()) {
                if (product.productId.equals(productId)) {
                    return context.getString(product.titleResId);
                }
            }
            return "";
        }

        /**
         * Calls equals on the argument, so productId must be non-null here, unlike in the other
         * lookups.
         */
        public static String getDescForProductsId(Context context, String productId, boolean isLeftBarTitles) {
            for (Product product : Product.values()) {
                if (productId.equals(product.productId)) {
                    return context.getString(product.descResId);
                }
            }
            return "";
        }

        private static ArrayList<String> getListOfPurchaseProductsIds() {
            ArrayList<String> ids = new ArrayList<>();

            ids.add(REMOVE_ADS.productId);

            return ids;
        }
    }

    public void initBillingProcessor(Context context) {
        try {
            Logger.d("AppDebugger", getClass().getSimpleName(), "init billing processor");
            String base64 = context.getString(R.string.in_app_billing_license_key);
            // Passing this as the handler routes onProductPurchased, onBillingError and
            // onBillingInitialized back into this manager.
            bp = new BillingProcessor(context, base64, this);
            bp.initialize();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void addListener(IOnPurchasesListener listener) {
        // The contains check keeps a listener from being added twice, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IOnPurchasesListener listener) {
        listeners.remove(listener);
    }

    public void purchaseRemoveAds(Activity activity) {
        try {
            sku = SKU_REMOVE_ADS;
            bp.purchase(activity, sku);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Shared by the error-7 restore path, which notifies listeners, and the initialization path,
     * which does not.
     */
    private void userHasHistoryRemoveAdsPurchase(boolean notifyListeners) {
        try {
            SharedPreferencesHelper.setRemoveAds();

            if (notifyListeners) {
                // Iterates over a copy so a listener that removes itself during the callback
                // cannot break the loop with a ConcurrentModificationException.
                for (IOnPurchasesListener listener : new ArrayList<>(listeners)) {
                    listener.onRemoveAdsPurchased();
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        try {
            // Product ids other than SKU_REMOVE_ADS match no case and are ignored.
            switch (productId) {
                case SKU_REMOVE_ADS:
                    userPurchasedRemoveAds();
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void userPurchasedRemoveAds() {
        try {

            SharedPreferencesHelper.setRemoveAds();
            for (IOnPurchasesListener listener : new ArrayList<>(listeners)) {
                listener.onRemoveAdsPurchased();
            }

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.d("AppDebugger", TAG, "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // called when some error occurred.

        if (errorCode == 100) {
            // Code 100 ends here, before any listener is called.
            return;
        }

        try {
            // Item already owned: restore the purchase locally
            if (errorCode == 7) {
                // The pending sku picks the product. The purchase is restored only if bp confirms
                // ownership, and listeners' onBillingError is not called for this code either way.
                switch (sku) {
                    case SKU_REMOVE_ADS:
                        if (bp.isPurchased(SKU_REMOVE_ADS)) {
                            userHasHistoryRemoveAdsPurchase(true);
                        }
                        break;
                }
                return;
            }

            // Every remaining code is forwarded to each listener.
            for (IOnPurchasesListener listener : new ArrayList<>(listeners)) {
                listener.onBillingError(errorCode);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onBillingInitialized() {
        // called when billing is initialized and you can start working with it
        try {
            if (bp != null) {
                // The stored flag is checked first, so the store is queried only while ads are
                // still enabled. The restore is silent because no purchase flow is waiting for a
                // result.
                if (!SharedPreferencesHelper.isRemovedAds() && bp.isPurchased(SKU_REMOVE_ADS)) {
                    userHasHistoryRemoveAdsPurchase(false);
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public interface IOnPurchasesListener {
        void onRemoveAdsPurchased();
        void onBillingError(int errorCode);
    }

    public void releaseBillingProcessor() {
        try {
            if (bp != null) {
                Logger.d("AppDebugger", getClass().getSimpleName(), "Release billing processor");
                bp.release();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public BillingProcessor getBp() {
        return bp;
    }

    public void handleBillingError(Context context, int errorCode) {
    }
}
