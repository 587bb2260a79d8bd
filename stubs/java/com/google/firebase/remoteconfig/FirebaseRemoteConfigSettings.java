package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's settings (see FirebaseRemoteConfig in this folder): with no server
 * to fetch from, the fetch interval and timeout change nothing.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
