package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

import stubs.modbus.ModbusController;

/**
 * A device of one type opened from the Java app's start: a signed-in user creates a project whose network
 * controller (99) is the controller stand-in, connects over Wi-Fi, adds the device by address and opens its
 * visualisation page (SCHED: opens the network controller, whose registers follow "unit=99"). Register
 * settings are the stand-in's (hADDR=V, iADDR=V: 0-based wire addresses).
 */
public final class DeviceStand implements AutoCloseable {
    public static final int ADDRESS = 5;
    private static int users;
    public final ModbusController controller;
    public final PrivenoScreen screen;

    private DeviceStand(ModbusController controller, PrivenoScreen screen) {
        this.controller = controller;
        this.screen = screen;
    }

    /** The device's visualisation page, the stand-in holding the device's factory configuration and the registers given. */
    public static DeviceStand open(DevType type, String... registers) throws Exception {
        DeviceStand stand = connect(type, registers);
        if (type == DevType.SCHED) {
            stand.screen.tap("99").settle(2000);
        } else {
            stand.addMaster().tap(String.valueOf(ADDRESS)).settle(2000);
            stand.seedDefaults(registers);
        }
        return stand;
    }

    /** A project on the stand-in, connected over Wi-Fi, on its main page. */
    public static DeviceStand connect(DevType type, String... registers) throws Exception {
        PrivenoScreen.signUp("stand" + (++users) + "." + System.nanoTime() + "@ex.ca", "Ann");
        List<String> args = new ArrayList<>(Arrays.asList("unit=99", "h0=" + DevType.SCHED.ordinal(), "h1=710", "h2=40",
                "unit=" + ADDRESS, "h0=" + type.ordinal(), "h1=710", "h2=40"));
        args.addAll(Arrays.asList(registers));
        ModbusController controller = ModbusController.fromArgs(args.toArray(new String[0]));
        int port = controller.start(0);
        PrivenoScreen screen = PrivenoScreen.start().tap("Project");
        screen.type("Project Name", "Plant " + type).tap("Has Network Controller?").tap("Yes");
        screen.tap("IP Mode").tap("DNS").type("Example: myhost", "127.0.0.1:" + port);
        screen.tap("Done").settle(500).tap("Open Project").settle(1000);
        screen.tapId(R.id.top_section_upper_part).tap("WI-FI").settle(2000);
        return new DeviceStand(controller, screen);
    }

    /** Adds the device as a system's master, by its address. */
    public PrivenoScreen addMaster() {
        screen.tap("System").settle(500).tap("Master Device").keys(String.valueOf(ADDRESS)).settle(3000);
        for (int i = 0; i < 40 && (screen.shows("Adding Dev") || screen.shows("Finishing")); i++) screen.settle(500);
        return screen;
    }

    /**
     * Gives the stand-in the device's factory configuration (each holding register's initial value in the
     * app's register map, register N at wire address N-1), keeps the registers named in the arguments, and
     * reopens the device from the project's device list so that the app reads them.
     */
    private void seedDefaults(String... registers) {
        Device dev = PriveNoDomain.getActiveDevice();
        for (int index = 1; ; index++) {
            try {
                controller.setHolding(ADDRESS, index - 1, dev.getConfigProperty(index).initValue);
            } catch (RuntimeException e) {
                if (String.valueOf(e.getMessage()).startsWith("Nonexistent")) break;
            }
        }
        for (String r : registers) {
            String[] kv = r.split("=");
            if (kv[0].startsWith("h")) controller.setHolding(ADDRESS, Integer.parseInt(kv[0].substring(1)), Integer.parseInt(kv[1]));
        }
        reopen();
    }

    /** Reopens the device from the project's device list, so that the app reads it again. */
    public DeviceStand reopen() {
        screen.tap("Project").settle(500);
        if (screen.shows("Keep Overrides")) screen.tap("Keep Overrides").settle(500);
        screen.tap(String.valueOf(ADDRESS)).settle(2000);
        return this;
    }

    /** The device's holding register at the app's (1-based) register number. */
    public int holding(int register) {
        return controller.getHolding(ADDRESS, register - 1);
    }

    /** Opens the override page from the left menu of the visualisation page. */
    public PrivenoScreen overrides() {
        return screen.tapId(R.id.shared_bottom_section__left).settle(500).tap("Overrides").settle(1000);
    }

    /** Leaves the override page with "Apply" or "Reset All" and waits for the write. */
    public PrivenoScreen leaveOverrides(String choice) {
        return screen.tap("Back").settle(500).tap(choice).settle(2500);
    }

    /** Taps the apply button of a configuration page (the second button of the bottom bar). */
    /** Applies the overrides page, checks the register, finds "On" offset rows after the label's last row when the page opens again, then resets all. */
    public void applyOverrideReadBackAndReset(int register, int applied, String label, int offset, int reset) {
        leaveOverrides("Apply");
        assertEquals(applied, holding(register));
        List<String> shown = overrides().texts();
        assertEquals(shown.toString(), "On", shown.get(shown.lastIndexOf(label) + offset));
        leaveOverrides("Reset All");
        assertEquals(reset, holding(register));
    }

    public PrivenoScreen apply() {
        ViewGroup bar = screen.root().findViewById(R.id.shared_bottom_section_special_left);
        bar.getChildAt(1).performClick();
        return screen.settle(2000);
    }

    /** Leaves a configuration page and the menu, applying the changes (validation first). */
    public PrivenoScreen applyChanges() {
        screen.tap("Back").settle(800).tap("Back").settle(800);
        return screen.confirm().settle(2500);
    }

    /** The drawable resources that the schematic's visible images show, sampled for about ms (animation frames). */
    public Set<Integer> schematicImages(long ms) {
        Set<Integer> out = new HashSet<>();
        long end = System.currentTimeMillis() + ms;
        do {
            collectImages(screen.root().findViewById(R.id.superLayoutParent), out);
            screen.settle(100);
        } while (System.currentTimeMillis() < end);
        return out;
    }

    private static void collectImages(View v, Set<Integer> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) out.add(Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectImages(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the row of the n-th (from 0) text view showing exactly text, where a page has it more than once. */
    public PrivenoScreen tap(String text, int n) {
        row(text, n).performClick();
        return screen.settle(500);
    }

    /** The clickable cell of a day on a calendar page (each month's day numbers follow January's). */
    public View calendarDay(int month, int day) {
        return row(String.valueOf(day), month - 1);
    }

    /** Whether a calendar page shows the day as a holiday (orange). */
    public boolean isHoliday(int month, int day) {
        int color = ((ColorDrawable) calendarDay(month, day).getBackground()).getColor();
        return color == screen.activity.getResources().getColor(R.color.priveno_orange);
    }

    private View row(String text, int n) {
        List<View> found = new ArrayList<>();
        collectTexts(screen.root(), text, found);
        if (found.size() <= n) throw new AssertionError("No " + n + "th \"" + text + "\" on screen: " + screen.texts());
        View v = found.get(n);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static void collectTexts(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Opens each page of the menu (label, then a text the page shows) and comes back to the menu. */
    public void assertPagesOpen(String... labelAndText) {
        menu();
        for (int i = 0; i < labelAndText.length; i += 2) {
            screen.tap(labelAndText[i]).settle(800);
            if (!screen.shows(labelAndText[i + 1])) throw new AssertionError(labelAndText[i] + ": " + screen.texts());
            screen.tap("Back").settle(500);
        }
        screen.tap("Back").settle(500);
    }

    /** Opens the configuration menu (the right button of the bottom bar). */
    public PrivenoScreen menu() {
        return screen.tapId(R.id.shared_bottom_section__right).settle(500);
    }

    /**
     * The network controller's page (99), opened from the main page once the master, a rooftop "Roof" (5), is
     * added. Registers: the controller's (hADDR=V).
     */
    public static DeviceStand scheduler(String... registers) throws Exception {
        DeviceStand stand = open(DevType.RTU, "h89=28498", "h90=26223");
        for (String r : registers) {
            String[] kv = r.substring(1).split("=");
            stand.controller.setHolding(99, Integer.parseInt(kv[0]), Integer.parseInt(kv[1]));
        }
        PrivenoScreen s = stand.screen.tap("Project").settle(1000);
        if (!s.shows("Network Controller")) s.tap("Back").settle(1000);
        s.tap("99").settle(3000);
        return stand;
    }

    /** The network controller's holding register at the app's (1-based) register number. */
    public int schedulerHolding(int register) {
        return controller.getHolding(99, register - 1);
    }

    /** Taps the refresh button of a configuration page (the first button of the bottom bar): the app reads the device again. */
    public PrivenoScreen refresh() {
        ViewGroup bar = screen.root().findViewById(R.id.shared_bottom_section_special_left);
        bar.getChildAt(0).performClick();
        return screen.settle(3000);
    }

    /** Presses the digits on the app's time keyboard (whose display shows digits too), then ENTER. */
    public PrivenoScreen time(String digits) {
        View keyboard = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String key : (digits + "\n").split("")) {
            ArrayList<View> found = new ArrayList<>();
            keyboard.findViewsWithText(found, key.equals("\n") ? "ENTER" : key, View.FIND_VIEWS_WITH_TEXT);
            View v = found.get(found.size() - 1);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            screen.settle(200);
        }
        return screen;
    }

    @Override
    public void close() throws Exception {
        ConnectionManager.forceOffline();
        controller.stop();
    }
}
