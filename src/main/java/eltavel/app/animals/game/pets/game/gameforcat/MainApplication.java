/*
 * Creates one ad manager, one remote-config wrapper and the analytics provider when the process
 * starts, and exposes the first two to screens. MainActivity casts its application context to this
 * class, so it must be the app's Application.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

import android.app.Application;

import com.github.florent37.adsmanager.AdsManager;
import com.github.florent37.androidanalytics.Analytics;
import com.github.florent37.androidanalytics.google.GoogleAnalyticsProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainApplication extends Application {

    private AdsManager adsManager;
    private RemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any activity runs, so MainActivity can fetch it from onCreate.
        adsManager = new AdsManager(this, R.string.admob_app, false);

        remoteConfig = new RemoteConfig(FirebaseRemoteConfig.getInstance());

        Analytics.registerProvider(new GoogleAnalyticsProvider(this, R.xml.global_tracker));
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
