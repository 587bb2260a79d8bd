package com.anjlab.android.iab.v3;

/**
 * Stand-in for the in-app billing library's purchase details (see BillingProcessor in this folder).
 */
public class TransactionDetails {
}
