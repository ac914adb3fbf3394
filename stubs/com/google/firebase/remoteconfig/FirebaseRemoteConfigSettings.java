// Stand-in for Firebase Remote Config's settings.
package com.google.firebase.remoteconfig;

/**
 * Unlike Firebase, build hands back one instance later setters alter.
 */
public class FirebaseRemoteConfigSettings {

    private boolean developerModeEnabled;

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {

        private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

        public Builder setDeveloperModeEnabled(boolean enabled) {
            settings.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return settings;
        }
    }
}
