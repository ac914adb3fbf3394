// Stand-in for the ads manager library: no ad service here, a placeholder banner shows instead and
// the interstitial is only logged.
package com.github.florent37.adsmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import io.reactivex.Single;

public class AdsManager {

    private final Context context;

    public AdsManager(Context context, int appIdRes, boolean testing) {
        this.context = context;
    }

    public void insertAdView(Activity activity, ViewGroup viewGroup, int adUnitRes, AdSize size) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        viewGroup.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Resolves true at once and loads nothing, where a real ad library first fetches the ad over
     * the network.
     */
    public Single<Boolean> loadInterstitial(int adUnitRes) {
        return Single.just(true);
    }

    public Single<Boolean> showInterstitial(int adUnitRes) {
        return Single.fromCallable(() -> {
            Log.i("AdsManager", "interstitial shown: " + context.getString(adUnitRes));
            return true;
        });
    }
}
