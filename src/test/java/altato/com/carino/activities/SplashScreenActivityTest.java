/*
 * Checks that the launcher entry of the app package is `SplashScreenActivity`, that the splash
 * starts nothing at first, and that it later starts `MainActivity`. The test then pauses the
 * splash to confirm it is finishing, and brings `MainActivity` up from the captured intent.
 */
package altato.com.carino.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherOpensMainActivityAfterTwoSeconds() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("altato.com.carino");
        // Resolves the app's launcher intent through the package manager and takes the first match
        // as the entry point.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Right after setup nothing has been started yet, so the switch to `MainActivity` is
        // delayed.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        Intent next = null;
        // Polls in 100 ms sleeps for up to 5000 ms of real time; if nothing is started in that
        // window, `next` stays null and the next line fails.
        for (int waited = 0; next == null && waited < 5000; waited += 100) {
            Thread.sleep(100);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        splash.pause();
        // By the time it is paused, the splash has already called finish on itself.
        assertTrue(splash.get().isFinishing());
        // Building `MainActivity` from the splash's own intent shows that the intent alone is
        // enough for it to reach the resumed state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
    }
}
