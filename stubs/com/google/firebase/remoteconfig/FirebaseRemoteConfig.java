// Stand-in for the Firebase Remote Config client. The server can't be had here: a fetch reads the
// java.util.Properties file named by the system property remoteconfig.file, and fails without it.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Properties defaults = new Properties();
    private final Properties active = new Properties(defaults);
    private Properties fetched = new Properties();
    private FirebaseRemoteConfigInfo info;

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    /** One instance for the running application. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info = new FirebaseRemoteConfigInfo(settings);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /** Reads a defaults map: entry elements, each with a key and a value. */
    public void setDefaults(int xmlRes) {
        try (XmlResourceParser parser = application.getResources().getXml(xmlRes)) {
            String key = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if ("value".equals(parser.getName())) {
                    defaults.setProperty(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The cache expiration is ignored, so each call rereads the file; Firebase reuses a cached
     * fetch until it expires.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(System.getProperty("remoteconfig.file"))) {
            properties.load(reader);
        } catch (Exception e) {
            return new Task<>(false);
        }
        fetched = properties;
        return new Task<>(true);
    }

    /**
     * Returns true even when there is nothing new to activate, where Firebase returns false in
     * that case.
     */
    public boolean activateFetched() {
        active.clear();
        active.putAll(fetched);
        return true;
    }

    public long getLong(String key) {
        return Long.parseLong(active.getProperty(key, "0").trim());
    }
}
