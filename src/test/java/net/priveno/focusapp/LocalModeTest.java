package net.priveno.focusapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;

import net.priveno.focusapp._Application_env.PrivenoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Local mode (offered on SIBO tablets only) opens the project kept on the device, behind its lock password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class)
public class LocalModeTest {
    @Test
    public void theLockedLocalProjectOpensOnlyWithItsPasswordAndSaveAndExitKeepsIt() {
        ShadowBuild.setManufacturer("SIBO");
        FirebaseAuth.getInstance().signOut(); // the start page, not a signed-in account's projects (a test before may stay signed in)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("GUEST_MODE_LOCK_PASS", "4321").putBoolean("GUEST_MODE_IS_LOCKED", true).commit();

        PrivenoScreen screen = PrivenoScreen.start().tap("View My Project").typeInDialog("1111");
        assertTrue(PrivenoScreen.dialogTexts().toString(), PrivenoScreen.dialogTexts().contains("Invalid Password"));
        assertFalse(screen.shows("Local Mode ("));

        screen.tap("View My Project").typeInDialog("4321").settle(1000);
        assertTrue(screen.texts().toString(), screen.shows("Local Mode (Admin Access)") && screen.shows("Network Controller"));

        // Save And Exit of a locked project asks first (it locks the project again), then saves the added system
        screen.tap("System");
        screen.tapId(R.id.shared_bottom_section__right).tap("Save And Exit");
        assertTrue(PrivenoScreen.dialogTexts().toString(), PrivenoScreen.dialogTexts().contains("Notice"));
        screen.confirm();
        assertTrue(screen.texts().toString(), screen.shows("View My Project"));
        screen.tap("View My Project").typeInDialog("4321").settle(1000);
        assertTrue(screen.texts().toString(), screen.texts().stream().anyMatch(t -> t.startsWith("System") && t.endsWith(" 2")));

    }
}
