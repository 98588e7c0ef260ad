package net.priveno.focusapp.devices;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.DevType;

import stubs.modbus.ModbusController;

/**
 * A device of one type opened from the Java app's start: a signed-in user creates a project whose network
 * controller (99) is the controller stand-in, connects over Wi-Fi, adds the device by address and opens its
 * visualisation page. Register settings are the stand-in's (hADDR=V, iADDR=V: 0-based wire addresses).
 * (javadev2's copy of javadev's DeviceStand, until that lands.)
 */
public final class TypeStand implements AutoCloseable {
    public static final int ADDRESS = 5;
    private static int users;
    public final ModbusController controller;
    public final PrivenoScreen screen;

    private TypeStand(ModbusController controller, PrivenoScreen screen) {
        this.controller = controller;
        this.screen = screen;
    }

    public static TypeStand open(DevType type, String... registers) throws Exception {
        signIn();
        List<String> args = new ArrayList<>(Arrays.asList("unit=99", "h0=" + DevType.SCHED.ordinal(), "h1=710", "h2=40",
                "unit=" + ADDRESS, "h0=" + type.ordinal(), "h1=710", "h2=40"));
        args.addAll(Arrays.asList(registers));
        ModbusController controller = ModbusController.fromArgs(args.toArray(new String[0]));
        int port = controller.start(0);
        PrivenoScreen screen = PrivenoScreen.start().tap("Project");
        screen.type("Project Name", "Plant " + type).tap("Has Network Controller?").tap("Yes");
        screen.tap("Ip Mode").tap("DNS").type("S dyndns example", "127.0.0.1:" + port);
        screen.tap("Done").settle(500).tap("Open Project").settle(1000);
        screen.tapId(R.id.top_section_upper_part).tap("WIFI").settle(2000);
        screen.tap("System").settle(500).tap("Master Device").keys(String.valueOf(ADDRESS)).settle(3000);
        screen.tap(String.valueOf(ADDRESS)).settle(2000);
        return new TypeStand(controller, screen);
    }

    private static void signIn() {
        FirebaseAuth.getInstance().signOut();
        String email = "devices" + (++users) + "@ex.ca";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("firstName", "Ann");
        profile.put("lastName", "Lee");
        profile.put("email", email);
        profile.put("country", "CA");
        profile.put("state", "QC");
        profile.put("city", "Montreal");
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getUid() + "/info").setValue(profile);
    }

    /** The device's holding register at the app's (1-based) register number. */
    public int holding(int register) {
        return controller.getHolding(ADDRESS, register - 1);
    }

    /** Opens the configuration menu (the right button of the bottom bar). */
    public PrivenoScreen menu() {
        return screen.tapId(R.id.shared_bottom_section__right).settle(500);
    }

    /** The drawables (resource ids) that the schematic's image parts show over about a second (animation frames). */
    public java.util.Set<Integer> schematic() {
        java.util.Set<Integer> out = new java.util.HashSet<>();
        for (int i = 0; i < 4; i++) collectImages(screen.settle(250).root().findViewById(R.id.superLayoutParent), out);
        return out;
    }

    private static void collectImages(android.view.View v, java.util.Set<Integer> out) {
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null && v.getVisibility() == android.view.View.VISIBLE)
            out.add(org.robolectric.Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectImages(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the apply button of a configuration page (the second button of the bottom bar). */
    public PrivenoScreen apply() {
        android.view.ViewGroup bar = screen.root().findViewById(R.id.shared_bottom_section_special_left);
        bar.getChildAt(1).performClick();
        return screen.settle(2000);
    }

    @Override
    public void close() throws Exception {
        ConnectionManager.forceOffline();
        controller.stop();
    }
}
