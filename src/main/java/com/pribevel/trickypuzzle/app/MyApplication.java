package com.pribevel.trickypuzzle.app;

import android.app.Application;

import com.pribevel.trickypuzzle.managers.PurchasesManager;

import io.realm.Realm;

/**
 * The application: keeps its instance for the helpers that need a context, and starts Realm and
 * billing before any screen opens.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything below runs, so helpers reached from the billing setup get a context;
        // getInstance returns null until onCreate has run.
        instance = this;

        // Realm requires init before a RealmConfiguration is built.
        Realm.init(this);
        // Started after Realm.init, so billing callbacks can already open Realm.
        PurchasesManager.getInstance().initBillingProcessor(this);
    }
}
