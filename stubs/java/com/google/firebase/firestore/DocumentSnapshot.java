package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for a Firestore document snapshot (see FirebaseFirestore in this folder): toObject maps
 * the JSON with Gson, a field named by its @PropertyName or @SerializedName.
 */
public class DocumentSnapshot {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                PropertyName propertyName = field.getAnnotation(PropertyName.class);
                return propertyName != null ? propertyName.value() : field.getName();
            })
            .create();

    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    public boolean exists() {
        return json != null;
    }

    public <T> T toObject(Class<T> valueType) {
        return json == null ? null : GSON.fromJson(json, valueType);
    }
}
