package com.google.firebase.firestore;

import java.io.File;

/**
 * Stand-in for Cloud Firestore, whose server is Google's: documents are JSON files read from a
 * folder, {@code <collection>/<document>.json}; the folder is the system property firestore.dir,
 * by default stubs/firestore.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(System.getProperty("firestore.dir", "stubs/firestore"), collectionPath));
    }
}
