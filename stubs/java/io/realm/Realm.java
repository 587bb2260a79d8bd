package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (io.realm), whose engine is native Android code and needs Realm's Gradle
 * bytecode transformer: an in-memory object store, shared by the instances of one configuration
 * name, with the members this app calls. Queried objects are the stored ones, so changes made to
 * them in a transaction stay; a transaction that throws is not rolled back. Like the app, it is
 * used from the main thread.
 */
public class Realm {

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> store;
    private boolean closed;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    /**
     * Starts the store afresh, as a new process finds it.
     */
    public static void init(Context context) {
        synchronized (STORES) {
            STORES.clear();
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<RealmObject>> store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.getRealmFileName(), store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        if (findByPrimaryKey(object) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue(object));
        }
        E copy = copy(object);
        objects(object.getClass()).add(copy);
        return copy;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<RealmObject> objects = objects(object.getClass());
        objects.remove(findByPrimaryKey(object));
        E copy = copy(object);
        objects.add(copy);
        return copy;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Runs the transaction, then calls onSuccess, or onError with what it threw.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            transaction.execute(this);
        } catch (Exception e) {
            onError.onError(e);
            return;
        }
        onSuccess.onSuccess();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    private RealmObject findByPrimaryKey(RealmObject object) {
        Object key = primaryKeyValue(object);
        for (RealmObject stored : objects(object.getClass())) {
            if (key != null && key.equals(primaryKeyValue(stored))) {
                return stored;
            }
        }
        return null;
    }

    private static Object primaryKeyValue(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return RealmQuery.read(field, object);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
