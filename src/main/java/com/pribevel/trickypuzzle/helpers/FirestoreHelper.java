/*
 * Loads two documents from one Firestore collection and stores their contents locally.
 * getGeneralData copies settings into shared preferences and hands back the remote database
 * version, and getQuestions upserts every question into Realm by id. Each public method maps the
 * snapshot to an object, passes it to a private init step, and forwards that step's outcome to its
 * own listener as onSuccess or onFailure. Each init step opens a Realm instance from the default
 * configuration and closes it in both transaction callbacks before calling the listener.
 */
package com.pribevel.trickypuzzle.helpers;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pribevel.trickypuzzle.EnvConsts;
import com.pribevel.trickypuzzle.firestore.FSDatabaseData;
import com.pribevel.trickypuzzle.firestore.FSGeneralData;
import com.pribevel.trickypuzzle.firestore.FSQuestion;
import com.pribevel.trickypuzzle.utils.Consts;
import com.pribevel.trickypuzzle.utils.Logger;

import io.realm.Realm;

import java.util.List;

public class FirestoreHelper {
    public static final String TAG = "FirestoreHelper";

    /**
     * A failed fetch, a missing document and a snapshot that does not map to FSGeneralData each
     * end in onFailure. Only a mapped object reaches initGeneralData, and the caller hears success
     * only after the settings have been written.
     */
    public static void getGeneralData(IOnGetGeneralDataListener iOnGetGeneralDataListener) {
        FirebaseFirestore.getInstance().collection(EnvConsts.GENERAL_COLLECTION).document(Consts.DOCUMENT_GENERAL_DATA)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            FSGeneralData generalData = document.toObject(FSGeneralData.class);
                            if (generalData != null) {
                                Logger.d("AppDebugger", TAG, "getGeneralData - Success");
                                // The remote dbVersion is not stored by this class; it only
                                // travels up to the caller through onSuccess.
                                initGeneralData(generalData, new IOnInitGeneralDataListener() {
                                    @Override
                                    public void onSuccess(int dbVersion) {
                                        iOnGetGeneralDataListener.onSuccess(dbVersion);
                                    }

                                    @Override
                                    public void onFailure() {
                                        iOnGetGeneralDataListener.onFailure();
                                    }
                                });
                            } else {
                                Logger.d("AppDebugger", TAG, "getGeneralData - Failure");
                                iOnGetGeneralDataListener.onFailure();
                            }
                        } else {
                            Logger.d("AppDebugger", TAG, "getGeneralData - Failure");
                            iOnGetGeneralDataListener.onFailure();
                        }
                    } else {
                        Logger.d("AppDebugger", TAG, "getGeneralData - Failure");
                        iOnGetGeneralDataListener.onFailure();
                    }
                });
    }

    private static void initGeneralData(FSGeneralData generalData, IOnInitGeneralDataListener iOnInitGeneralDataListener) {
        // This Realm instance is closed when the transaction reports back.
        Realm realm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        // The transaction body writes only shared preferences, not Realm, and runs on Realm's
        // background thread. The callbacks run back on the thread that opened the instance, which
        // must have a Looper.
        realm.executeTransactionAsync(
                r -> {
                    // Both values are saved before success is reported, so readers of
                    // getPrivacyPolicyUrl or getRatingDialogLevel after onSuccess see the new
                    // values.
                    SharedPreferencesHelper.setPrivacyPolicyUrl(generalData.getPrivacyPolicyUrl());
                    SharedPreferencesHelper.setRatingDialogLevel(generalData.getRatingDialogLevel());
                },
                () -> { realm.close(); iOnInitGeneralDataListener.onSuccess(generalData.getDbVersion()); },
                e -> { realm.close(); iOnInitGeneralDataListener.onFailure(); });
    }

    /**
     * Applies the same three failure checks as getGeneralData, to the document that holds the
     * question list.
     */
    public static void getQuestions(IOnGetQuestionsListener iOnGetQuestionsListener) {
        FirebaseFirestore.getInstance().collection(EnvConsts.GENERAL_COLLECTION).document(Consts.DOCUMENTS_DATA)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            FSDatabaseData data = document.toObject(FSDatabaseData.class);
                            if (data != null) {
                                Logger.d("AppDebugger", TAG, "getQuestionsData - Success");
                                initQuestions(data.getQuestionList(), new IOnInitQuestionsListener() {
                                    @Override
                                    public void onSuccess() {
                                        iOnGetQuestionsListener.onSuccess();
                                    }

                                    @Override
                                    public void onFailure() {
                                        iOnGetQuestionsListener.onFailure();
                                    }
                                });
                            } else {
                                Logger.d("AppDebugger", TAG, "getQuestionsData - Failure");
                                iOnGetQuestionsListener.onFailure();
                            }
                        } else {
                            Logger.d("AppDebugger", TAG, "getQuestionsData - Failure");
                            iOnGetQuestionsListener.onFailure();
                        }
                    } else {
                        Logger.d("AppDebugger", TAG, "getGeneralData - Failure");
                        iOnGetQuestionsListener.onFailure();
                    }
                });
    }

    /**
     * All questions are upserted in one transaction. An exception for one question is caught and
     * logged inside addOrUpdateQuestion, so it does not fail the batch. A null list throws in the
     * transaction body and leads to onFailure.
     */
    private static void initQuestions(List<FSQuestion> fsQuestionList, IOnInitQuestionsListener iOnInitQuestionsListener) {
        Realm realm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        realm.executeTransactionAsync(
                r -> {
                    for (FSQuestion fsQuestion : fsQuestionList) {
                        DatabaseHelper.addOrUpdateQuestion(r, fsQuestion);
                    }
                },
                () -> { realm.close(); iOnInitQuestionsListener.onSuccess(); },
                e -> { realm.close(); iOnInitQuestionsListener.onFailure(); });
    }

    /**
     * Public callbacks for callers; dbVersion carries the version field read from the general data
     * document.
     */
    public interface IOnGetGeneralDataListener {
        void onSuccess(int dbVersion);

        void onFailure();
    }

    public interface IOnGetQuestionsListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Package-private bridges between the init steps and the public listeners; the public methods
     * only forward through them.
     */
    interface IOnInitGeneralDataListener {
        void onSuccess(int dbVersion);

        void onFailure();
    }

    interface IOnInitQuestionsListener {
        void onSuccess();

        void onFailure();
    }
}
