package com.pribevel.trickypuzzle.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribevel.trickypuzzle.activities.BaseActivity;
import com.pribevel.trickypuzzle.extra_data.ExtraDataItem;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.managers.FirebaseAnalyticsManager;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.utils.Logger;
import com.pribevel.trickypuzzle.utils.MyUtils;

import io.realm.Realm;

/**
 * Base Fragment class
 */

public abstract class BaseFragment extends BottomSheetDialogFragment {

    protected final String simpleName;
    public final String name;

    public BaseFragment() {
        name = getClass().getName();
        simpleName = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(getFragmentLayout(), container, false);

            Logger.d("AppDebugger", simpleName, "onCreateView");
            FirebaseAnalyticsManager.getInstance().reportViewEntrance(getActivity(), simpleName);

            // get data from bundle
            ExtraDataItem extraDataItem = (ExtraDataItem) MyUtils.getNonNullBundle(getArguments()).getSerializable(NavigationHelper.EXTRA_DATA);
            // Runs before the view and content setup, so subclasses can use bundle data in both;
            // the item is null when no EXTRA_DATA was put.
            initBundleData(extraDataItem);

            //init view
            initFragmentView(view);
            //init content
            initFragmentContent(savedInstanceState);

            // Sets the activities' default handler again on every view creation, so uncaught
            // exceptions on any thread are logged and handed on.
            BaseActivity.catchUncaughtExceptions();

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        return view;
    }


    protected void initBundleData(ExtraDataItem extraDataItem) {
        // use this function in class that could get data from bundle
    }

    abstract int getFragmentLayout();

    abstract void initFragmentView(View view);

    abstract void initFragmentContent(Bundle savedInstanceState);

    /**
     * Falls back to a new Realm instance when not hosted by BaseActivity; that instance is never
     * closed here.
     */
    public Realm getRealm() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getmRealm();
        } else {
            return Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        }
    }

    // lets the fragment handle the back press button
    public boolean isFragmentHandleBackPress(){
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
