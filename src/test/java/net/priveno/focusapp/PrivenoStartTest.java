package net.priveno.focusapp;

import static org.junit.Assert.assertTrue;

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
}
