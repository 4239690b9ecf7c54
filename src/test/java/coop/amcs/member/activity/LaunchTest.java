/*
 * Checks the first launch, when no member is saved. The splash screen is built from a launcher
 * intent and given three seconds of main-looper time. It must then start the registration screen,
 * finish itself, and the new screen must show its "Register Here" text.
 */
package coop.amcs.member.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import coop.amcs.member.AppTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void freshInstallGoesFromSplashToRegister() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The main looper is paused under Robolectric, so steps the splash posts with a delay only
        // run when its clock is advanced like this.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        RegisterActivity register = follow(splash, RegisterActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(texts(register.getWindow().getDecorView()).contains("Register Here"));
    }
}
