/*
 * Runs a one-screen game where a tappable object wobbles without end and, after the first tap,
 * hops to random spots inside its container on a repeating timer. onCreate binds views, takes the
 * shared ad manager and remote settings from the application, starts looping music, and schedules
 * a footer banner and an interstitial. move, generateX/generateY and moveRunnable form the hop
 * loop, and remote config supplies its delay.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.florent37.adsmanager.AdsManager;
import com.github.florent37.androidanalytics.Analytics;
import com.google.android.gms.ads.AdSize;

import florent37.github.com.rxlifecycle.RxLifecycle;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.gameObject)
    View gameObject;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.adView)
    ViewGroup adView;

    @NonNull
    private ObjectAnimator rotation;

    private RemoteConfig remoteConfig;
    private AdsManager adsManager;

    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        adsManager = ((MainApplication) getApplicationContext()).getAdsManager();
        remoteConfig = ((MainApplication) getApplicationContext()).getRemoteConfig();

        Glide.with(this).load(R.drawable.background).into(background);

        // move is called only here and by moveRunnable, so the hop loop begins with the first tap.
        gameObject.setOnClickListener(view -> {
            Player.play(MainActivity.this, MainActivity.this, "click.mp3");
            move();
        });

        // Eleven keyframes spread evenly over 6000 ms give ten 600 ms segments that swing between
        // -60 and 60 degrees.
        this.rotation = ObjectAnimator.ofFloat(gameObject, "rotation", 0f, -20f, 0, 20f, -40f, -10f, 0, 10f, -60f, 60f, 0);
        this.rotation.setDuration(6000);
        this.rotation.setInterpolator(new LinearInterpolator());
        this.rotation.setRepeatCount(ObjectAnimator.INFINITE);
        this.rotation.start();

        //AUDIO
        Player.playInfinite(this, this, "sound.mp3");

        //ADS
        adView.postDelayed(() -> {
            // Runs only after the remotely configured delay, so the banner does not appear with
            // the first frame.
            adsManager.insertAdView(MainActivity.this, adView, R.string.admob_footer, AdSize.SMART_BANNER);
        }, remoteConfig.admob_delay_before_footer_ms());

        // Loads the interstitial, waits the remote delay, then shows it; the chain is disposed on
        // destroy, and both results and errors are ignored.
        adsManager
                .loadInterstitial(R.string.admob_interstitial)
                .flatMap(isLoaded -> Single.timer(remoteConfig.admob_delay_before_interstitial_ms(), TimeUnit.MILLISECONDS))
                .flatMap(o -> adsManager.showInterstitial(R.string.admob_interstitial))
                .compose(RxLifecycle.<Boolean>disposeOnDestroy(MainActivity.this))
                .subscribe(result -> {
                }, throwable -> {
                });


        Analytics.screen("Game - " + getString(R.string.app_name));
    }

    final void move() {
        // Clears any pending hop so that repeated taps restart the timer instead of stacking extra
        // loops.
        gameObject.removeCallbacks(moveRunnable);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(gameObject, "x", generateX()),
                ObjectAnimator.ofFloat(gameObject, "y", generateY())
        );
        // Both axes animate together over 400 ms, then the next hop is queued after
        // delay_until_move_ms.
        set.setDuration(400);
        set.start();

        //MOVE AGAIN
        gameObject.postDelayed(moveRunnable, remoteConfig.delay_until_move_ms());
    }

    /**
     * Returns a whole number in [min, max] inclusive: for 60 and 540, nextInt(481) gives 0..480,
     * and adding 60 gives 60..540. max must be at least min.
     */
    private float generateRandom(int min, int max) {
        return random.nextInt(max + 1 - min) + min;
    }

    private float generateX() {
        // Shifts x by up to half the container width, then clamps it so the object stays fully
        // inside: x=100 with a shift of -300 gives -200, which clamps to 0.
        float toX = gameObject.getX() + generateRandomTranslation(container.getWidth() / 2);
        toX = Math.max(0, toX);
        toX = Math.min(toX, container.getWidth() - gameObject.getWidth());

        // A target less than 60 px away is drawn again, so every hop moves visibly.
        if (Math.abs(gameObject.getX() - toX) < 60f)
            toX = generateX();

        return toX;
    }

    private float generateY() {
        float toY = gameObject.getY() + generateRandomTranslation(container.getHeight() / 2);
        toY = Math.max(0, toY);
        toY = Math.min(toY, container.getHeight() - gameObject.getHeight());

        if (Math.abs(gameObject.getY() - toY) < 60f)
            toY = generateY();

        return toY;
    }

    private float generateRandomTranslation(int maxValue){
        // The size is at least 60 px and a coin flip picks the sign, so a 1080 px container gives
        // shifts of ±60 to ±540.
        float dx = generateRandom(60, maxValue);

        if(generateRandom(0, 1) == 0)
            dx *= -1;

        return dx;
    }

    private final Runnable moveRunnable = () -> {
        move();
    };

}
