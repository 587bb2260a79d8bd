package com.google.firebase.firestore;

import java.io.File;

/**
 * Stand-in for a Firestore collection (see FirebaseFirestore in this folder): a folder.
 */
public class CollectionReference {

    private final File folder;

    CollectionReference(File folder) {
        this.folder = folder;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(folder, documentPath + ".json"));
    }
}
