package io.realm;

/**
 * Stand-in for Realm's model base class (see Realm in this folder).
 */
public abstract class RealmObject {
}
