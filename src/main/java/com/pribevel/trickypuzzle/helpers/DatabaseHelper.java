/*
 * Wraps Realm reads and writes of Question rows and builds the shared Realm configuration. Each
 * method checks that the Realm is open and logs exceptions rather than throwing them.
 */
package com.pribevel.trickypuzzle.helpers;

import com.pribevel.trickypuzzle.database.Question;
import com.pribevel.trickypuzzle.firestore.FSQuestion;
import com.pribevel.trickypuzzle.utils.Logger;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class DatabaseHelper {

    public static String DEFAULT_REALM_DB = "default_realm_db";
    public static int DB_SCHEME_VERSION = 1;

    /**
     * Returns the builder, not a configuration, so callers must finish it with build(); every
     * instance opened from it shares one file name and schema version.
     */
    public static RealmConfiguration.Builder getDefaultRealmConfig() {
        return new RealmConfiguration.Builder()
                .name(DEFAULT_REALM_DB)
                .schemaVersion(DB_SCHEME_VERSION);
    }

    /**
     * Opens no transaction, so it must run inside one, as initQuestions does. A row with the same
     * id is updated in place; otherwise a new row is copied in.
     */
    public static void addOrUpdateQuestion(Realm realm, FSQuestion fsQuestion) {
        try {
            if (realm != null && !realm.isClosed()) {
                Question question = realm.where(Question.class)
                        .equalTo("id", fsQuestion.getId())
                        .findFirst();
                if (question == null) {
                    realm.copyToRealm(new Question(fsQuestion));
                } else {
                    question.init(fsQuestion);
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Never returns null. A closed Realm, a missing id or an exception all yield an empty
     * Question, and a found row comes back as an unmanaged copy that stays usable after the Realm
     * closes.
     */
    public static Question getQuestionById(Realm realm, int id) {
        try {
            if (realm != null && !realm.isClosed()) {
                Question result = realm.where(Question.class)
                        .equalTo("id", id)
                        .findFirst();
                if (result != null) {
                    return realm.copyFromRealm(result);
                } else {
                    Logger.d("AppDebugger", "Question not found! questions count: " + realm.where(Question.class).count());
                }
            } else {
                Logger.d("AppDebugger", "Realm is closed!");
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
        return new Question();
    }

    public static void updateQuestion(Realm realm, Question question) {
        try {
            if (realm != null && !realm.isClosed()) {
                // Opens its own transaction, so calling this from inside another transaction
                // throws, and that exception is only logged.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(question);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void resetGame(Realm realm, IOnResetGameListener listener) {
        try {
            SharedPreferencesHelper.resetGame();
            // The stored level is reset before the questions. The listener fires on success and on
            // error alike. A null realm throws here, so the listener is never called.
            realm.executeTransactionAsync(
                    r -> {
                        for (Question question : r.where(Question.class).findAll()) {
                            question.resetQuestion();
                        }
                    },
                    listener::onReset,
                    error -> listener.onReset());
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public interface IOnResetGameListener {
        void onReset();
    }
}
