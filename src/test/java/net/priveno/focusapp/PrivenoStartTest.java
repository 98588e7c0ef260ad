package net.priveno.focusapp;

import static org.junit.Assert.assertTrue;

import android.Manifest;

import CynoZa.LocalisationHelper;

import net.priveno.focusapp._Application_env.PrivenoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Java app's start: splash, then the first page. Run alone it is the start command
 * (mvn -B test -Dtest=PrivenoStartTest): it prints the texts on screen and writes target/priveno-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivenoStartTest {
    @Test
    public void signedOutStartShowsTheAccountChoices() throws Exception {
        PrivenoScreen screen = PrivenoScreen.start();
        System.out.println("Screen texts: " + screen.texts());
        System.out.println("Screenshot: " + screen.screenshot("priveno-start.png"));
        assertTrue(screen.texts().toString(), screen.texts().contains("Create Account"));
    }

    @Test
    public void aDismissedLocationRequestKeepsTheFirstPage() {
        PrivenoScreen screen = PrivenoScreen.start();
        // The host hands back empty results when the user dismisses the permission dialog.
        screen.activity.onRequestPermissionsResult(LocalisationHelper.requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new int[0]);
        screen.settle(300);
        assertTrue(screen.texts().toString(), screen.texts().contains("Create Account"));
    }
}
