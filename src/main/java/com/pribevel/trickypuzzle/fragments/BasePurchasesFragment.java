/*
 * Keeps each purchases fragment registered as a PurchasesManager listener from onCreate until
 * onDetach, so purchase callbacks such as onRemoveAdsPurchased reach it only in that span.
 * Activity results go first to the manager's billing processor.
 */
package com.pribevel.trickypuzzle.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.pribevel.trickypuzzle.managers.PurchasesManager;
import com.pribevel.trickypuzzle.utils.Logger;

/**
 * Base class for fragments that shows general purchases buttons
 * like the Removing ads button
 */
public abstract class BasePurchasesFragment extends BaseFragment implements PurchasesManager.IOnPurchasesListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchasesManager.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PurchasesManager.getInstance().removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            BillingProcessor bp = PurchasesManager.getInstance().getBp();
            // The fragment's own handling runs only when a billing processor exists and reports
            // that it did not handle this request. With no processor, super.onActivityResult is
            // not called.
            if (bp != null && !bp.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

}
