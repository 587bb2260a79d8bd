package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query (see Realm in this folder): equality filters over the stored objects.
 */
public class RealmQuery<E extends RealmObject> {

    private final List<RealmObject> source;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(List<RealmObject> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : source) {
            if (matches(object)) {
                results.add((E) object);
            }
        }
        return results;
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fieldNames.size(); i++) {
            Object value = null;
            for (Field field : Realm.fields(object.getClass())) {
                if (field.getName().equals(fieldNames.get(i))) {
                    value = read(field, object);
                }
            }
            if (value == null || !value.equals(values.get(i))) {
                return false;
            }
        }
        return true;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
