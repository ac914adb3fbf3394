/*
 * Drives MainActivity under Robolectric with a paused choreographer and the RxJava computation
 * scheduler swapped for a TestScheduler. Animation frames and delayed moves therefore advance only
 * when a test moves the main looper clock with idle, and ad timers only when it advances the
 * scheduler by hand. setUp must run before any activity is built: it installs the scheduler, names
 * each player's data source by the asset's offset in the APK, gives every clip a 1000 ms duration
 * and records each created player in players. playing matches an asset's offset against those
 * players to count the started ones, and assertMoved checks that the game object jumped far enough
 * while staying inside its container. tearDown resets the Rx plugins and the remote config file
 * property so that one test's settings don't reach the next.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The TestScheduler's clock moves only through advanceTimeBy, which is how the interstitial
     * delay is stepped without waiting.
     */
    private final TestScheduler scheduler = new TestScheduler();
    /**
     * Filled in creation order by the create listener, and never emptied during a test, so players
     * of destroyed activities stay in it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Frames run only as the clock moves, so the wobble does not run its course in setup.
        ShadowChoreographer.setPaused(true);
        // Any code that asks for the computation scheduler gets the TestScheduler, so its timers
        // fire only when a test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(ignored -> scheduler);
        // The clips share the resource APK: their offsets tell them apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Each data source becomes a 1000 ms clip with no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes a call made in the wrong player state act as on a device, so a bad
            // order of player calls shows up in the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("remoteconfig.file");
    }

    /** Moves the clock in steps of 10 ms, so that animation frames run on the way. */
    private static void idle(long ms) {
        // One idleFor(ms) would jump over the paused frames in one go; ten-millisecond steps let
        // each frame due on the way run. For 450 this takes 45 steps, and a value that is not a
        // multiple of 10 rounds up: 5 gives one 10 ms step.
        for (long step = 0; step < ms; step += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs create, start, resume and visible; the extra 20 ms lets the first frames
        // and posted work run before a test looks at the views.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(20);
        return controller;
    }

    private long playing(MainActivity activity, String mp3) throws Exception {
        // Names the clip exactly as the transform in setUp does: the asset's start offset, turned
        // into a string.
        DataSource clip = DataSource.toDataSource("" + activity.getAssets().openFd(mp3).getStartOffset());
        // A paused or released player is not counted, which is why the music test expects 0 after
        // pause and 1 after resume.
        return players.stream().filter(p -> clip.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    private static void assertMoved(MainActivity activity, float x, float y) {
        View object = activity.gameObject;
        // The object must have moved at least 60 px on both axes: starting from (0, 0), the first
        // move must land at x ≥ 60 and y ≥ 60.
        assertTrue(Math.abs(object.getX() - x) >= 60 && Math.abs(object.getY() - y) >= 60);
        // The whole view must fit in the container: x may run from 0 up to the container width
        // minus the view width, and y likewise with the heights.
        assertTrue(object.getX() >= 0 && object.getX() <= activity.container.getWidth() - object.getWidth());
        assertTrue(object.getY() >= 0 && object.getY() <= activity.container.getHeight() - object.getHeight());
    }

    @Test
    public void launches() throws Exception {
        MainActivity activity = start().get();
        MainApplication application = (MainApplication) activity.getApplication();
        assertNotNull(application.getAdsManager());
        assertNotNull(application.getRemoteConfig());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Gives the background up to 100 rounds, each with a 20 ms real sleep for work on other
        // threads and 20 ms of looper time, and stops as soon as a drawable is set.
        for (int i = 0; i < 100 && activity.background.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(activity.background.getDrawable());
        // rotation is read by reflection, and setAccessible lets that work whatever its access.
        Field field = MainActivity.class.getDeclaredField("rotation");
        field.setAccessible(true);
        ObjectAnimator rotation = (ObjectAnimator) field.get(activity);
        assertTrue(rotation.isRunning());
        // Robolectric runs an infinite animator twice, and keeps the count that was asked for.
        assertEquals(ValueAnimator.INFINITE, shadowOf(rotation).getActualRepeatCount());
    }

    @Test
    public void tapClicksAndMovesThenOneChainMovesOn() throws Exception {
        MainActivity activity = start().get();
        idle(5100); // the footer banner first takes its place below the container
        View object = activity.gameObject;
        // One tap must start exactly one click clip.
        object.performClick();
        assertEquals(1, playing(activity, "click.mp3"));
        float x = 0;
        float y = 0;
        // Each round waits 450 ms for the move caused by the previous tap, checks it against the
        // last place and taps again; the first round compares with (0, 0).
        for (int i = 0; i < 20; i++) {
            idle(450);
            assertMoved(activity, x, y);
            x = object.getX();
            y = object.getY();
            object.performClick();
        }
        // The last tap dropped the pending moves: the next one comes by itself 3000 ms after it.
        idle(450);
        // Records where the last tap's move ended, so the checks that follow can tell the
        // self-started move from it.
        x = object.getX();
        y = object.getY();
        idle(2000);
        assertEquals(x, object.getX(), 0f);
        idle(1000);
        assertMoved(activity, x, y);
    }

    @Test
    public void musicLoopsAndFollowsPauseAndResume() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        idle(2500);
        assertEquals(1, playing(activity, "sound.mp3"));
        controller.pause();
        assertEquals(0, playing(activity, "sound.mp3"));
        controller.resume();
        assertEquals(1, playing(activity, "sound.mp3"));
        // After destroy, every recorded player must be in END, that is, released.
        controller.pause().stop().destroy();
        assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
        // A missing asset must still give a single true value rather than an error.
        Player.playObservable(activity, activity, "missing.mp3").test().assertValue(true);
    }

    @Test
    public void remoteConfigUsesDefaultsUntilAFetchIsActivated() throws Exception {
        MainActivity activity = start().get();
        RemoteConfig config = ((MainApplication) activity.getApplication()).getRemoteConfig();
        // Before any fetch is activated, the values come from the defaults.
        assertEquals(3000, config.delay_until_move_ms());
        assertEquals(5000, config.admob_delay_before_footer_ms());
        assertEquals(30000, config.admob_delay_before_interstitial_ms());
        activity.gameObject.performClick();
        File file = File.createTempFile("remoteconfig", ".properties");
        Files.write(file.toPath(), "delay_until_move_ms=1000".getBytes());
        System.setProperty("remoteconfig.file", file.getPath());
        // The file supplies only delay_until_move_ms, so keys it lacks, such as the footer delay,
        // must keep their defaults.
        new RemoteConfig(FirebaseRemoteConfig.getInstance());
        assertEquals(5000, config.admob_delay_before_footer_ms());
        file.delete();
        // With the file gone, this fetch fails, yet the delay must now read the 1000 fetched from
        // the file before.
        new RemoteConfig(FirebaseRemoteConfig.getInstance());
        assertEquals(1000, config.delay_until_move_ms());
        // The auto-move due at 3000 ms reads the new delay: the next one follows at 4000 ms.
        idle(3500);
        float x = activity.gameObject.getX();
        float y = activity.gameObject.getY();
        idle(1000);
        assertMoved(activity, x, y);
    }

    @Test
    public void adsWaitForTheirDelaysAndNoInterstitialOnceDestroyed() {
        MainActivity activity = start().get();
        idle(4900);
        // The footer waits 5000 ms: 20 ms of start plus 4900 ms gives 4920, still too early, and
        // 200 ms more gives 5120, past the delay.
        assertEquals(0, activity.adView.getChildCount());
        idle(200);
        assertEquals(1, activity.adView.getChildCount());
        // The interstitial waits 30000 ms on the TestScheduler: at 29999 ms nothing is logged, and
        // at 30000 ms exactly one interstitial is.
        scheduler.advanceTimeBy(29999, TimeUnit.MILLISECONDS);
        assertEquals(0, ShadowLog.getLogsForTag("AdsManager").size());
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("AdsManager").size());
        // A second activity is destroyed before its interstitial delay runs out, so after 30000 ms
        // more the log count must stay at 1.
        start().pause().stop().destroy();
        scheduler.advanceTimeBy(30000, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("AdsManager").size());
    }

    @Test
    public void screenReachesAnalytics() {
        // The stub provider logs each screen as "screen: " followed by the name, so the name sent
        // must be "Game - " followed by the app name.
        String hit = "screen: Game - " + start().get().getString(R.string.app_name);
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(log -> hit.equals(log.msg)));
    }
}
