package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's query results (see Realm in this folder): the stored objects that matched.
 */
public class RealmResults<E> extends ArrayList<E> {
}
