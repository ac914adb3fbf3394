/*
 * Wraps Firebase Remote Config for this app. It sets developer mode from BuildConfig.DEBUG and
 * local XML defaults, then starts one fetch that activates new values only if the fetch succeeds.
 * The getters read on every call, so values read after activation reflect the server and earlier
 * reads get the defaults.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {

    /**
     * Chained to 1 h, then 60 min, then 3600 s, the fetch cache lifetime used outside developer
     * mode.
     */
    private static final long cacheExpirationHours = 1;
    private static final long cacheExpirationMinutes = cacheExpirationHours * 60;
    private static final long cacheExpirationSeconds = cacheExpirationMinutes * 60;

    private final FirebaseRemoteConfig remoteConfig;

    public RemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(BuildConfig.DEBUG)
                .build();

        remoteConfig.setConfigSettings(configSettings);

        // Defaults must contain the three keys read below; they answer until a fetch is activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // If in developer mode cacheExpiration is set to 0 so each fetch will retrieve values from
        // the server.
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : cacheExpirationSeconds;

        // fetch again values from the server
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    // A failed fetch leaves the current values active.
                    if (task.isSuccessful()) {
                        // fetched values are available here
                        remoteConfig.activateFetched();
                    }
                });
    }

    public long delay_until_move_ms(){
        // Read again on each hop, so an activated change affects the next hop.
        return remoteConfig.getLong("delay_until_move_ms");
    }

    public long admob_delay_before_footer_ms(){
        return remoteConfig.getLong("admob_delay_before_footer_ms");
    }

    public long admob_delay_before_interstitial_ms(){
        return remoteConfig.getLong("admob_delay_before_interstitial_ms");
    }

}
