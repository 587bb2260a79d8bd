package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for a Firestore document (see FirebaseFirestore in this folder): a JSON file. A missing
 * file gives a snapshot that doesn't exist; a file that can't be read fails the task.
 */
public class DocumentReference {

    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /**
     * The task is already complete on return, unlike Firestore's.
     */
    public Task<DocumentSnapshot> get() {
        if (!file.isFile()) {
            return Tasks.forResult(new DocumentSnapshot(null));
        }
        try {
            return Tasks.forResult(new DocumentSnapshot(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
