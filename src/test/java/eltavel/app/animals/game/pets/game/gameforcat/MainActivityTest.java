package eltavel.app.animals.game.pets.game.gameforcat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Frames run as the clock moves, so the capped wobble does not run its course in setup.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The app's start: MainApplication's parts, the bound views, the background and the wobble. */
    @Test
    public void launches() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MainApplication application = (MainApplication) activity.getApplication();
        assertNotNull(application.getAdsManager());
        assertNotNull(application.getRemoteConfig());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        for (int i = 0; i < 100 && activity.background.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(activity.background.getDrawable());
        Field field = MainActivity.class.getDeclaredField("rotation");
        field.setAccessible(true);
        ObjectAnimator rotation = (ObjectAnimator) field.get(activity);
        assertTrue(rotation.isRunning());
        assertEquals(6000, rotation.getDuration());
        // Robolectric runs an infinite animator twice; it keeps the count that was asked for.
        assertEquals(ValueAnimator.INFINITE, shadowOf(rotation).getActualRepeatCount());
    }
}
